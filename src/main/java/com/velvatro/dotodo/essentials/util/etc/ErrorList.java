/*
 * Collects error messages in insertion order and joins them into one newline-separated string.
 */
package com.velvatro.dotodo.essentials.util.etc;

import java.util.ArrayList;
import java.util.List;

public class ErrorList {

    private List<String> errorList;

    public ErrorList() {
        errorList = new ArrayList<>();
    }

    public void add(String err) {
        errorList.add(err);
    }

    public String get(int i) {
        return errorList.get(i);
    }

    public int size() {
        return errorList.size();
    }

    public boolean has(String error) {
        return errorList.contains(error);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A newline goes only between messages, so a single message has none and an empty list
        // gives an empty string.
        for(int i = 0; i < errorList.size(); i++) {
            sb.append(errorList.get(i));
            if(i + 1 < errorList.size()) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
