/*
 * Plain holder for a class code, a class name and a status, all strings with getters and setters
 * and no checks.
 */
package com.alroro.upclspotbilling.mModel;

public class ClassModel {
    /**
     * Each field is null until its setter runs.
     */
    private String ClassCode, ClassName, Status;

    public String getClassCode() {
        return ClassCode;
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
