/*
 * Demonstrates fastjson usage and logs each result. serialize parses JSON text into a Person, a
 * list of Person and a ClassRoom with a nested students array, while deserialize goes the other
 * way, building objects through setters and turning them into JSON text.
 */
package com.synonix.client.droid.synonix.demo.fjdemo;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class FJUsage {

    public static void serialize(){

        // 1、把json字符串解析成单个对象
        String wangRawStr = "{\"name\":\"wang\",\"type\":\"student\",\"phone\":\"not show\"}";

        // parseObject maps the object's keys onto Person's properties.
        Person wang = JSON.parseObject(wangRawStr,Person.class);

        Log.i("FJUsage-serialize", "wang-->>"+wang.toString());

        // 2、把json数组字符串解析成对象集合
        String studentsRawStr = "[{\"name\":\"wang\",\"type\":\"student\",\"phone\":\"not show\"}]";

        // parseArray returns one Person per array element, so the logged size here is 1.
        List<Person> students = JSON.parseArray(studentsRawStr, Person.class);

        Log.i("FJUsage-serialize", "students-->>" + students.size());

        String classroomRawStr = "{\"number\":510, \"teacher\":\"wang\",\"mum\":\"who\",\"students\":[{\"name\":\"wang\",\"type\":\"student\",\"phone\":\"not show\"}]}";
        // The nested students array is parsed into Person items inside the ClassRoom.
        ClassRoom classroom = JSON.parseObject(classroomRawStr,ClassRoom.class);
        Log.i("FJUsage-serialize", "classroom-->>"+classroom.toString());
    }

    public static void deserialize(){

        Person wang = new Person();
        wang.setName("wang");
        wang.setType("bird");

        // 1、把一个对象转成json格式
        String wangJsonStr = JSON.toJSONString(wang);

        Log.i("FJUsage-deserialize", "wang-->>" + wangJsonStr);


        List<Person> students = new ArrayList<>();

        students.add(wang);

        // 2、把一个集合中放对象， 转成json的array格式
        String studentsJsonStr = JSON.toJSONString(students);

        Log.i("FJUsage-deserialize", "students-->>" + studentsJsonStr);


        ClassRoom classroom = new ClassRoom();
        classroom.setNumber(510);
        classroom.setTeacher("wang");
        classroom.addStudent(wang);
        classroom.setMum("who");
        // The student added above appears nested inside the classroom's JSON.
        String classroomJsonStr = JSON.toJSONString(classroom);
        Log.i("FJUsage-deserialize", "classroom-->>" + classroomJsonStr);


    }

}
