/*
 * Serializable three-level tree. A circle holds an ID and a name plus a list of DivModel entries,
 * and each DivModel holds its own ID and name plus a list of SubDivisionModel leaves. All three
 * classes implement Serializable, and so does ArrayList, so a whole tree can be put into an Intent
 * or Bundle as one object. Getters hand back the stored lists themselves, so a change made through
 * a returned list changes the model.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleModel implements Serializable {

    private String CircleID, Circle;
    /**
     * Null until setModels is called, so reading it before then gives no list at all.
     */
    private ArrayList<DivModel> models;

    public String getCircleID() {
        return CircleID;
    }

    public void setCircleID(String circleID) {
        CircleID = circleID;
    }

    public String getCircle() {
        return Circle;
    }

    public void setCircle(String circle) {
        Circle = circle;
    }

    public ArrayList<DivModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<DivModel> models) {
        this.models = models;
    }

    /**
     * Static nested, so a division exists and serializes without an enclosing CircleModel
     * instance.
     */
    public static class DivModel implements Serializable {

        private String DivID, DivName;
        private ArrayList<SubDivisionModel> list;

        public ArrayList<SubDivisionModel> getList() {
            return list;
        }

        public void setList(ArrayList<SubDivisionModel> list) {
            this.list = list;
        }

        public String getDivID() {
            return DivID;
        }

        public void setDivID(String divID) {
            DivID = divID;
        }

        public String getDivName() {
            return DivName;
        }

        public void setDivName(String divName) {
            DivName = divName;
        }
    }

    /**
     * Leaf of the tree; holds only an ID and a name, with no further list.
     */
    public static class SubDivisionModel implements Serializable {
        private String SubDivID, SubDivName;

        public String getSubDivID() {
            return SubDivID;
        }

        public void setSubDivID(String subDivID) {
            SubDivID = subDivID;
        }

        public String getSubDivName() {
            return SubDivName;
        }

        public void setSubDivName(String subDivName) {
            SubDivName = subDivName;
        }
    }
}
