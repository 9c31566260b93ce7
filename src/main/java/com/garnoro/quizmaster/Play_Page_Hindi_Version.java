package com.garnoro.quizmaster;

/**
 * The game with Hindi questions: Play_page reading its questions and their count from the Hindi
 * collections.
 */
public class Play_Page_Hindi_Version extends Play_page {

    {
        for (int level = 0; level < Firebaseurl_english.length; level++) {
            Firebaseurl_english[level] = "Hindilevel" + (level + 1) + "/";
        }
        questionSizePath = "Question Length/HindiQuesSize";
    }
}
