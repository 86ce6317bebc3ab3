/*
 * Covers the login form. The right password opens MainActivity and saves a token the panel
 * accepts, the wrong one shows the panel's message and saves nothing, and an already saved token
 * skips the form. logIn registers through the API without saving a token, so the form stays on
 * screen to be filled.
 */
package ru.teltera.app

import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : PanelTest() {

    private fun logIn(password: String): LoginActivity {
        // call rather than signUp, so no token is saved and the form is not skipped.
        call("auth.php", mapOf("action" to "register", "email" to "user@mail.ru", "password" to "secret1"))
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_email).setText("user@mail.ru")
        a.findViewById<EditText>(R.id.et_password).setText(password)
        a.findViewById<TextView>(R.id.btn_login).performClick()
        return a
    }

    @Test fun loginWithRegisteredAccountOpensMainAndSavesToken() {
        val a = logIn("secret1")
        await { a.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        // The saved token is checked by using it: data.php must answer with the same email.
        assertEquals("user@mail.ru", call("data.php", emptyMap(), prefs.getString("token", null)).getString("email"))
    }

    @Test fun wrongPasswordShowsPanelError() {
        val a = logIn("wrong12")
        await { a.findViewById<TextView>(R.id.tv_status).text.toString() == "Неверный пароль" }
        assertNull(prefs.getString("token", null))
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test fun savedTokenSkipsTheForm() {
        signUp()
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // No await is needed, because the redirect happens during setup itself.
        assertTrue(a.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }
}
