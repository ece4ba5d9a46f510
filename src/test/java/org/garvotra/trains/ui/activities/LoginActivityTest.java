/*
 * Drives LoginActivity against the shared server: creating an account, signing in and asking for a
 * forgotten password. Each test checks the alert text from the server's answers and the client id
 * stored in preferences. Since one server serves every test and keeps its accounts, each test
 * creates its account with its own mail.
 */
package org.garvotra.trains.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.garvotra.trains.AppRunner;
import org.garvotra.trains.R;
import org.garvotra.trains.utils.PreferencesUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LoginActivityTest extends AppRunner {

    /**
     * Starts a new activity on each call and only types into the two fields; nothing is submitted.
     */
    private LoginActivity fill(String mail, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.login_mail)).setText(mail);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        return activity;
    }

    private String clientIdAfter(LoginActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // Success shows as the activity finishing, after which MainActivity must be the next
        // activity started and the stored user id is returned.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return PreferencesUtils.getUserId(activity);
    }

    @Test
    public void createsAccountAndOpensMainThenGoesStraightThere() throws Exception {
        String clientId = clientIdAfter(fill("anne@example.org", "secret"), R.id.create_btn);
        assertNotNull(clientId);
        // With a user id stored, LoginActivity finishes at once when started.
        assertTrue(start(LoginActivity.class, null).isFinishing());

        // An empty id counts as signed out, so the sign-in screen stays open for the second
        // attempt.
        PreferencesUtils.setUserId(RuntimeEnvironment.getApplication(), "");
        LoginActivity again = fill("anne@example.org", "other");
        assertEquals("Un compte existe déjà pour cette adresse e-mail.", alertAfterClick(again.findViewById(R.id.create_btn)));
    }

    @Test
    public void signsInWithTheAccountsPasswordOnly() throws Exception {
        String created = clientIdAfter(fill("bruno@example.org", "secret"), R.id.create_btn);
        PreferencesUtils.setUserId(RuntimeEnvironment.getApplication(), "");

        LoginActivity wrong = fill("bruno@example.org", "wrong");
        assertEquals("Adresse e-mail ou mot de passe incorrect.", alertAfterClick(wrong.findViewById(R.id.login_btn)));
        assertFalse(wrong.isFinishing());

        LoginActivity empty = fill("", "secret");
        assertEquals("Paramètre manquant : mail", alertAfterClick(empty.findViewById(R.id.login_btn)));
        // A failed sign-in leaves the stored id as it was.
        assertEquals("", PreferencesUtils.getUserId(empty));

        // The mail differs in case from the one the account was created with, yet it gives the
        // same client id.
        assertEquals(created, clientIdAfter(fill("Bruno@example.org", "secret"), R.id.login_btn));
    }

    @Test
    public void forgottenPasswordAnswersForKnownAndUnknownMail() throws Exception {
        clientIdAfter(fill("chloe@example.org", "secret"), R.id.create_btn);
        // Null is used here, where the other tests use an empty string, so both count as signed
        // out.
        PreferencesUtils.setUserId(RuntimeEnvironment.getApplication(), null);

        LoginActivity known = fill("chloe@example.org", "");
        assertEquals(known.getString(R.string.login_password_sent), alertAfterClick(known.findViewById(R.id.forgot_btn)));

        ((EditText) known.findViewById(R.id.login_mail)).setText("nobody@example.org");
        assertEquals("Aucun compte pour cette adresse e-mail.", alertAfterClick(known.findViewById(R.id.forgot_btn)));
        assertNull(PreferencesUtils.getUserId(known));
        // No log line may contain a mail of the test domain.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("example.org"));
        }
    }
}
