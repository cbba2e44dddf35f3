/*
 * Checks two helpers the chat builds on: the key that names a conversation between two user ids,
 * and the Base64 form of message text.
 */
package com.zalviren.familytree.chat;

import static org.junit.Assert.assertEquals;

import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.firebase.database.FirebaseDbHelper;
import com.zalviren.familytree.utils.Utills;

import org.junit.Test;

public class ChatRulesTest extends AppTestCase {

    @Test
    public void theChatKeyPutsTheSmallerIdFirstByNumber() {
        // Ids are compared as numbers, so 2 comes before 10; compared as strings "10" would sort
        // first.
        assertEquals("{2}{10}", Utills.getFbMsgKey("10", "2"));
        assertEquals("{2}{10}", Utills.getFbMsgKey("2", "10"));
        // the chat list finds a conversation's messages under the same key the chat writes them
        assertEquals("{2}{10}", FirebaseDbHelper.getInstance().getMessageUserDbRef("10", "2").getKey());
        assertEquals("{2}{10}", FirebaseDbHelper.getInstance().getMessageUserDbRef("2", "10").getKey());
        // The typing status uses the same pair key.
        assertEquals("{2}{10}", FirebaseDbHelper.getInstance().getUserTypingStatusDbRef("10", "2").getKey());
    }

    @Test
    public void messageTextSurvivesBase64() {
        // The cases cover plain ASCII, accented letters and an emoji (multi-byte UTF-8), a
        // newline, and a text long enough that its Base64 wraps over a line.
        for (String text : new String[]{"Hi", "¿Qué tal? 👋", "line one\nline two",
                "A message long enough that its Base64 form runs over one 76-character line"}) {
            assertEquals(text, Utills.getDecodeString(Utills.getEncodeString(text)));
        }
        // A string that is not valid Base64, having a space and "!", comes back from
        // getDecodeString unchanged.
        assertEquals("Not encoded!", Utills.getDecodeString("Not encoded!"));
    }
}
