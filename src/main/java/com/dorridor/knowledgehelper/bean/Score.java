package com.dorridor.knowledgehelper.bean;

/**
 * 成绩Bean
 */
public class Score {
}
