/*
 * Pairs an int date with a map from String keys to Integer values. The setter stores the given map
 * itself, so any later change the caller makes to it shows through getCode.
 */
package calbelia.mafamily.entity;

import java.util.Map;

public class DialyTaskEntity {

    private Map<String, Integer> code;
    private int date;

    public Map<String, Integer> getCode() {
        return code;
    }

    public int getDate() {
        return date;
    }

    public void setCode(Map<String, Integer> code) {
        this.code = code;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
