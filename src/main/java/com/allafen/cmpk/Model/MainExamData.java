package com.allafen.cmpk.Model;

/**
 * A question of a scheduled exam: the same fields as a practice question.
 */
public class MainExamData extends TestData {
}
