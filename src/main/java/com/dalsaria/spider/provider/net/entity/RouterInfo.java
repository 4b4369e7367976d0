/*
 * Stores the pieces of an Android launch request and prints them. The START_TYPE_ and ROUTER_TYPE_
 * constants give named values for startType and intentType, and the nested ActionInfo carries an
 * action string, a component string and a URI. packageName, category, flags and args fill in the
 * rest, with args as a list of PactData entries that can nest further lists through bundleValue.
 * Nothing here checks that the chosen types and the filled fields agree.
 */
package com.dalsaria.spider.provider.net.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RouterInfo implements Serializable {
    /**
     * 启动类型
     */
    public static final int START_TYPE_ACTIVITY = 0x00;
    /**
     * START_TYPE_ values run from 0 to 3. Because startType is a primitive int, an unset field
     * reads 0, which is the same as START_TYPE_ACTIVITY.
     */
    public static final int START_TYPE_BROADCAST = 0x01;
    public static final int START_TYPE_ACTIVITY_INTERNAL = 0x02;
    public static final int START_TYPE_SERVICE = 0x03;

    /**
     * Intent类型
     */
    public static final int ROUTER_TYPE_ACTION = 0x01;
    /**
     * ROUTER_TYPE_ values start at 1, so an intentType left at its default 0 matches none of them.
     */
    public static final int ROUTER_TYPE_URI = 0x02;
    public static final int ROUTER_TYPE_COMPONENT = 0x03;


    private int startType; // 启动类型
    private int intentType;//跳转类型
    private ActionInfo actionObject;
    private String packageName;
    private String[] category;//类型
    /**
     * Boxed so that an absent value stays null, unlike startType and intentType, which default to
     * 0.
     */
    private Integer flags;
    /**
     * Extra parameters as key/value entries; this is null until setArgs is called.
     */
    private List<PactData> args;


    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getIntentType() {
        return intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public ActionInfo getActionObject() {
        return actionObject;
    }

    public void setActionObject(ActionInfo actionObject) {
        this.actionObject = actionObject;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public List<PactData> getArgs() {
        return args;
    }

    public void setArgs(List<PactData> args) {
        this.args = args;
    }

    /**
     * Returns the stored array itself, so changes made to it through the returned reference show
     * in this object.
     */
    public String[] getCategory() {
        return category;
    }

    public void setCategory(String[] category) {
        this.category = category;
    }

    /**
     * Prints category with Arrays.toString so its elements appear instead of the array's identity,
     * and prints args through the list's toString, which calls PactData.toString for each entry.
     */
    @Override
    public String toString() {
        return "RouterInfo{" +
                "intentType=" + intentType +
                ", startType=" + startType +
                ", actionObject=" + actionObject +
                ", packageName='" + packageName + '\'' +
                ", category=" + Arrays.toString(category) +
                ", flags=" + flags +
                ", args=" + args +
                '}';
    }

    /**
     * Target strings for the launch: an action name, a component name and a URI, kept as plain
     * strings with no parsing here.
     */
    public static class ActionInfo implements Serializable {
        private String actionString;
        private String componentString;
        private String actionUri;

        public String getActionString() {
            return actionString;
        }

        public void setActionString(String actionString) {
            this.actionString = actionString;
        }

        public String getComponentString() {
            return componentString;
        }

        public void setComponentString(String componentString) {
            this.componentString = componentString;
        }

        public String getActionUri() {
            return actionUri;
        }

        public void setActionUri(String actionUri) {
            this.actionUri = actionUri;
        }

        @Override
        public String toString() {
            // The label reads ActionObjectBean rather than the class name, so searches in logs
            // must use that text.
            return "ActionObjectBean{" +
                    "actionString='" + actionString + '\'' +
                    ", componentString='" + componentString + '\'' +
                    ", actionUri='" + actionUri + '\'' +
                    '}';
        }
    }

    /**
     * One parameter entry: key and value are strings with vtype stored alongside, and bundleValue
     * lets an entry hold a nested list of entries, forming a tree.
     */
    public static class PactData implements Serializable {

        private String key;
        private String value;
        private String vtype;
        private List<PactData> bundleValue;


        public List<PactData> getBundleValue() {
            return bundleValue;
        }

        public void setBundleValue(List<PactData> bundleValue) {
            this.bundleValue = bundleValue;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getVtype() {
            return vtype;
        }

        public void setVtype(String vtype) {
            this.vtype = vtype;
        }

        /**
         * Recurses into bundleValue through the list's toString, so a nested tree prints in full
         * as one string.
         */
        @Override
        public String toString() {
            return "PactData{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", vtype='" + vtype + '\'' +
                    ", bundleValue=" + bundleValue +
                    '}';
        }
    }
}
