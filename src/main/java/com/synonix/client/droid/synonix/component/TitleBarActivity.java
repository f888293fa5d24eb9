/*
 * Gives subclasses helpers for a shared title bar with a left slot, a right slot and a centre
 * area. Each helper first looks up the main_titlebar view and returns null or does nothing when
 * the current layout lacks it, so screens without the bar can still call them. Each side slot
 * holds an image, a text and a button. The present methods hide all three with hideBarLeft or
 * hideBarRight and then show one, and the Action variants attach a click listener on top. In the
 * centre, showing the title text hides the title image and the reverse. One progress dialog field
 * backs beginLoading and endLoading.
 */
package com.synonix.client.droid.synonix.component;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.cyvorio.droid.elmizar.component.ant.EmBasicActivity;
import com.cyvorio.droid.elmizar.util.UIUtil;

/**
 * 标题栏的基础封装
 */
public class TitleBarActivity extends EmBasicActivity {

    /**
     * 是否显示标题栏
     */
    protected void setTitleBarDisplay(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden bar also gives up its space in the layout.
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout != null) {
            if (isVisible) {
                titleBarLayout.setVisibility(View.VISIBLE);
            } else {
                titleBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置显示barLeft的箭头按钮img, 该button默认点击事件实现返回功能，也可以重写此方法进行自定义处理。
     */
    protected ImageView showBarImgBackBtn(boolean isShow) {
        // Returns null only when the bar is missing; otherwise both branches return the left image
        // view so the caller can adjust it further.
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        ImageView barBtnBack = getBarLeftImg();
        if (isShow) {
            // hideBarLeft also hides this image, so it must run before the image is made visible
            // again; this clears any left text or button.
            hideBarLeft();
            barBtnBack.setVisibility(View.VISIBLE);
            barBtnBack.setImageResource(R.drawable.icon_back);
            barBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking calls the activity's jumpBack.
                    jumpBack();
                }
            });
        } else {
            // Hiding touches only the image; the left text and button keep whatever visibility
            // they had.
            barBtnBack.setVisibility(View.GONE);
        }
        return barBtnBack;
    }

    /***
     * 隐藏Bar的右侧三种样式按钮
     */
    protected void hideBarRight() {
        // Hides all three right-hand widgets whichever one was showing, so the present methods can
        // start from an empty slot.
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return;
        }
        ImageView barImgRight = getBarRightImg();
        TextView barTxtRight = getBarRightTxt();
        Button barBtnRight = getBarRightBtn();
        barImgRight.setVisibility(View.GONE);
        barTxtRight.setVisibility(View.GONE);
        barBtnRight.setVisibility(View.GONE);
    }

    /***
     * 隐藏Bar的左侧三种样式按钮
     */
    protected void hideBarLeft() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return;
        }
        ImageView barImgLeft = getBarLeftImg();
        TextView barTxtLeft = getBarLeftTxt();
        Button barBtnLeft = getBarLeftBtn();
        barImgLeft.setVisibility(View.GONE);
        barTxtLeft.setVisibility(View.GONE);
        barBtnLeft.setVisibility(View.GONE);
    }

    /**
     * 在barRight的位置显示一个Img, 如果之前显示了文本,则隐藏文本, 注意：只是显示，没有绑定点击事件
     *
     * @param imgResId 图片资源ID
     * @return 图片VIEW
     */
    protected ImageView presentBarRightImg(int imgResId) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        ImageView barImgRight = getBarRightImg();
        // The image is fetched, then hidden along with the others, then shown; reversing the last
        // two steps would leave nothing visible.
        hideBarRight();
        barImgRight.setVisibility(View.VISIBLE);
        barImgRight.setImageResource(imgResId);
        return barImgRight;
    }

    /**
     * 在barRight的位置显示一个Img, 并绑定点击事件
     *
     * @param imgResId 图片资源ID
     * @param ls       点击事件监听
     * @return 图片VIEW
     */
    protected ImageView presentBarRightImgAction(int imgResId, View.OnClickListener ls) {
        // Doing the same lookup first means presentBarRightImg cannot return null here, so the
        // listener can be attached directly.
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        ImageView barImgRight = presentBarRightImg(imgResId);
        barImgRight.setOnClickListener(ls);
        return barImgRight;
    }

    /***
     * 在Bar的Right显示文本
     */
    protected TextView presentBarRightTxt(String barRightText) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        TextView textBarRight = getBarRightTxt();
        hideBarRight();
        // Hiding does not remove a listener set earlier, so calling this after
        // presentBarRightTxtAction keeps the old click behaviour on the text.
        textBarRight.setVisibility(View.VISIBLE);
        textBarRight.setText(barRightText);
        return textBarRight;
    }

    /***
     * 在Bar的Right显示文本并添加点击事件
     */
    protected TextView presentBarRightTxtAction(String barRightText, View.OnClickListener ls) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        // Same pattern as the image variant: the bar check above guarantees a non-null text view
        // for the listener.
        TextView txtBarRightLink = presentBarRightTxt(barRightText);
        txtBarRightLink.setOnClickListener(ls);
        return txtBarRightLink;
    }

    /**
     * 在barLeft的位置显示一个Img, 如果之前显示了文本,则隐藏文本, 注意：只是显示，没有绑定点击事件
     *
     * @param imgResId 图片资源ID
     * @return 图片VIEW
     */
    protected ImageView presentBarLeftImg(int imgResId) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        ImageView barImgLeft = getBarLeftImg();
        // Mirror of the right-hand image case: hide the whole left slot, then re-show only the
        // image.
        hideBarLeft();
        barImgLeft.setVisibility(View.VISIBLE);
        barImgLeft.setImageResource(imgResId);
        return barImgLeft;
    }

    /**
     * 在barLeft的位置显示一个Img, 并绑定点击事件
     *
     * @param imgResId 图片资源ID
     * @param ls       点击事件监听
     * @return 图片VIEW
     */
    protected ImageView presentBarLeftImgAction(int imgResId, View.OnClickListener ls) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        ImageView barImgLeft = presentBarLeftImg(imgResId);
        barImgLeft.setOnClickListener(ls);
        return barImgLeft;
    }

    /***
     * 在Bar的Left显示文本
     */
    protected TextView presentBarLeftTxt(String barLeftText) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        TextView textBarLeft = getBarLeftTxt();
        // Any earlier click listener on the left text stays attached, as on the right side.
        hideBarLeft();
        textBarLeft.setVisibility(View.VISIBLE);
        textBarLeft.setText(barLeftText);
        return textBarLeft;
    }

    /***
     * 在Bar的Left显示文本并添加点击事件
     */
    protected TextView presentBarLeftTxtAction(String barLeftText, View.OnClickListener ls) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        // The bar check above guarantees presentBarLeftTxt returns a view, so setOnClickListener
        // gets a non-null target.
        TextView txtBarLeftLink = presentBarLeftTxt(barLeftText);
        txtBarLeftLink.setOnClickListener(ls);
        return txtBarLeftLink;
    }

    /***
     * 在TitleBar的中间显示文本
     */
    protected TextView presentTitleBarText(String title) {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        // The centre views are looked up by id directly instead of through getters; the text is
        // shown and the image hidden.
        TextView barTitleTxt = (TextView) findViewById(R.id.bar_title_txt);
        ImageView barTitleImg = (ImageView) findViewById(R.id.bar_title_img);
        barTitleImg.setVisibility(View.GONE);
        barTitleTxt.setVisibility(View.VISIBLE);
        barTitleTxt.setText(title);
        return barTitleTxt;
    }

    /**
     * Delegates to the no-argument version to switch the centre to image mode, then sets the
     * drawable.
     */
    protected ImageView presentTitleBarImg(int resId) {
        ImageView iconTitleImg = presentTitleBarImg();
        iconTitleImg.setImageResource(resId);
        return iconTitleImg;
    }

    /**
     * 在TitleBar的中间显示Icon、图片
     *
     * @return 图片VIEW
     */
    protected ImageView presentTitleBarImg() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        TextView barTitleTxt = (TextView) findViewById(R.id.bar_title_txt);
        ImageView barTitleImg = (ImageView) findViewById(R.id.bar_title_img);
        // Only swaps visibility and sets no drawable, so the image keeps its previous content
        // until the caller sets one.
        barTitleTxt.setVisibility(View.GONE);
        barTitleImg.setVisibility(View.VISIBLE);
        return barTitleImg;
    }

    /***
     * 获得Bar左侧显示文本的控件
     */
    protected TextView getBarLeftTxt() {
        // Each getter returns null only when the bar is missing; otherwise it returns the
        // findViewById result cast to the widget type.
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        return (TextView) findViewById(R.id.bar_txt_left);
    }

    /***
     * 获得Bar左侧显示图片的控件
     */
    protected ImageView getBarLeftImg() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        return (ImageView) findViewById(R.id.bar_img_left);
    }

    /**
     * 获得Bar左侧显示按钮的控件
     */
    public Button getBarLeftBtn() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        return (Button) findViewById(R.id.bar_btn_left);
    }

    /***
     * 获得Bar右侧显示文本的控件
     */
    protected TextView getBarRightTxt() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        return (TextView) findViewById(R.id.bar_txt_right);
    }

    /***
     * 获得Bar右侧显示图片的控件
     */
    protected ImageView getBarRightImg() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        return (ImageView) findViewById(R.id.bar_img_right);
    }

    /**
     * 获得Bar右侧显示按钮的控件
     */
    public Button getBarRightBtn() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.main_titlebar);
        if (titleBarLayout == null) {
            return null;
        }
        return (Button) findViewById(R.id.bar_btn_right);
    }

    /**
     * 显示默认"正在加载"进度弹出窗
     */
    protected void beginLoading() {
        // A new dialog is made only when none exists or the last one is no longer showing, so
        // repeated calls while one is visible reuse it instead of stacking dialogs.
        if (mProgressDlg == null || !mProgressDlg.isShowing()) {
            mProgressDlg = UIUtil.loadingDialog(this);
        }
    }

    /**
     * 显示指定文本的"加载中"进度弹出窗口
     *
     * @param title   弹出窗标题
     * @param message 提示内容
     */
    protected void beginLoading(String title, String message) {
        // If a dialog is already showing, the given title and message are ignored and the existing
        // text stays.
        if (mProgressDlg == null || !mProgressDlg.isShowing()) {
            mProgressDlg = UIUtil.loadingDialog(this, title, message);
        }
    }

    /**
     * 结束"加载中"进度弹出窗口
     */
    protected void endLoading() {
        // The field keeps the dismissed dialog; the next beginLoading sees it is not showing and
        // replaces it.
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
    }

    /**
     * Shared by both beginLoading overloads and endLoading; it holds at most one dialog at a time.
     */
    protected ProgressDialog mProgressDlg;
}
