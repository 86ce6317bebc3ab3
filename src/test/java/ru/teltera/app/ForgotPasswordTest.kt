/*
 * Follows the forgot-password link from the login screen to the recovery screen and checks the
 * panel's confirmation. The recovery activity is built from the very intent the login screen
 * started; its only editable field gets the registered address before the send button is clicked.
 */
package ru.teltera.app

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest : PanelTest() {

    @Test fun loginScreenOpensRecoveryThatSendsTheLinkByEmail() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.tv_forgot).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(ForgotPasswordActivity::class.java.name, intent.component!!.className)
        // The account is registered only after the login screen is built: a saved token would make
        // LoginActivity finish at once without its form.
        signUp()
        val root = Robolectric.buildActivity(ForgotPasswordActivity::class.java, intent).setup().get().window.decorView
        // single() fails if the recovery screen ever has more than one edit field.
        root.touchables.filterIsInstance<EditText>().single().setText("user@mail.ru")
        findText(root, "Отправить ссылку")!!.performClick()
        await { findText(root, "Ссылка для восстановления пароля отправлена на user@mail.ru") != null }
    }
}
