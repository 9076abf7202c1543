/*
 * A read-only holder of two strings, a title and an answer, with getters only.
 */
package com.dorrono.clawcrane.bean;

/**
 * A question and its answer.
 */
public class TextSimpleBean {
    private String title;
    private String answer;

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
