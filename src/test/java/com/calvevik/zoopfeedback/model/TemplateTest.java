/*
 * Parses a Template with the Gson that AppSession builds and checks getQuestionsForScreen: it
 * should keep only one screen_sequence and order that screen's questions by question_sequence.
 */
package com.calvevik.zoopfeedback.model;

import static org.junit.Assert.assertEquals;

import com.calvevik.zoopfeedback.session.AppSession;

import org.junit.Test;

import java.util.ArrayList;

/** A screen's questions come in question order, whatever order the server sends them in. */
public class TemplateTest {

    @Test
    public void questionsForAScreenAreSortedBySequence() {
        Template template = AppSession.newGsonInstance().fromJson("{\"question_version\":["
                + "{\"screen_sequence\":2,\"question_sequence\":5,\"column_name\":\"e\"},"
                + "{\"screen_sequence\":1,\"question_sequence\":3,\"column_name\":\"c\"},"
                + "{\"screen_sequence\":2,\"question_sequence\":4,\"column_name\":\"d\"},"
                + "{\"screen_sequence\":1,\"question_sequence\":1,\"column_name\":\"a\"}]}", Template.class);
        // Screen 1 holds c (sequence 3) and a (sequence 1), sent as c first. The expected order a,
        // c therefore proves the sort.
        ArrayList<Question> screen1 = template.getQuestionsForScreen(1);
        assertEquals(2, screen1.size());
        assertEquals("a", screen1.get(0).getColumnName());
        assertEquals("c", screen1.get(1).getColumnName());
        assertEquals("d", template.getQuestionsForScreen(2).get(0).getColumnName());
        // A screen with no questions gives an empty list, not null.
        assertEquals(0, template.getQuestionsForScreen(3).size());
    }
}
