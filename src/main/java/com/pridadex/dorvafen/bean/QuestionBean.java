/*
 * Holds one question and its answer as read-only strings, null until filled.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    private String questions;
    private String answers;

    public String getQuestions() {
        return questions;
    }

    public String getAnswers() {
        return answers;
    }
}
