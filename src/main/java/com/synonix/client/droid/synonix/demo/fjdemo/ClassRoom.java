/*
 * Plain mutable holder of a room number, a teacher, a mum and a list of Person students.
 */
package com.synonix.client.droid.synonix.demo.fjdemo;

import java.util.ArrayList;
import java.util.List;

public class ClassRoom {
    private int number;
    private String teacher;
    private String mum;
    /**
     * Starts empty so addStudent works on a fresh object; getStudents returns this same list and
     * setStudents replaces it, so after setStudents(null) addStudent throws NullPointerException.
     */
    private List<Person> students = new ArrayList<Person>();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getMum() {
        return mum;
    }

    public void setMum(String mum) {
        this.mum = mum;
    }

    public List<Person> getStudents() {
        return students;
    }

    public void setStudents(List<Person> students) {
        this.students = students;
    }

    public void addStudent(Person student) {
        students.add(student);
    }
}
