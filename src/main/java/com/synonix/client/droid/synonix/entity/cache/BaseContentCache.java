/*
 * Base for cache records: it holds when the cached content was last refreshed, who refreshed it
 * and how long it stays valid, and subclasses add the cached payload. It only stores these values,
 * and no method here compares them.
 */
package com.synonix.client.droid.synonix.entity.cache;

/**
 *
 *         缓存的基础基类，序列化对象
 *
 */
public class BaseContentCache {
    /**
     * 最后一次刷新时间
     */
    protected long lastRefreshTimestamp;
    /**
     * 最后一次刷新操作人Id
     */
    protected String lastOperatorId;

    /**
     * 缓存过期间隔时间
     */
    protected long expiredInterval;

    /**
     * Reads 0 until a setter runs, since the long fields default to zero.
     */
    public long getLastRefreshTimestamp() {
        return lastRefreshTimestamp;
    }

    public void setLastRefreshTimestamp(long lastRefreshTimestamp) {
        this.lastRefreshTimestamp = lastRefreshTimestamp;
    }

    public String getLastOperatorId() {
        return lastOperatorId;
    }

    public void setLastOperatorId(String lastOperatorId) {
        this.lastOperatorId = lastOperatorId;
    }

    public long getExpiredInterval() {
        return expiredInterval;
    }

    public void setExpiredInterval(long expiredInterval) {
        this.expiredInterval = expiredInterval;
    }
}
