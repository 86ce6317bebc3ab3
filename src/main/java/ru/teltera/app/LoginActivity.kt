package ru.teltera.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import kotlin.concurrent.thread

// Вход и регистрация. Сохранённый токен сразу ведёт в MainActivity.
class LoginActivity : Activity() {

    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getSharedPreferences("app", MODE_PRIVATE).getString("token", null) != null) {
            openMain(); return
        }
        setContentView(R.layout.activity_login)
        etEmail = findViewById(R.id.et_email)
        etPassword = findViewById(R.id.et_password)
        status = findViewById(R.id.tv_status)
        findViewById<Button>(R.id.btn_login).setOnClickListener { submit("login") }
        findViewById<Button>(R.id.btn_register).setOnClickListener { submit("register") }
        findViewById<TextView>(R.id.tv_forgot).setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun submit(action: String) {
        val email = etEmail.text.toString().trim().lowercase()
        val password = etPassword.text.toString()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) { status.text = "Введите корректный email"; return }
        if (password.isEmpty()) { status.text = "Введите пароль"; return }
        status.text = if (action == "login") "Входим..." else "Регистрируем..."
        thread {
            var err = ""
            var token = ""
            try {
                val r = Api.post("auth.php", mapOf("action" to action, "email" to email, "password" to password), null)
                if (r.optBoolean("ok")) token = r.optString("token")
                else err = r.optString("error", "Ошибка")
            } catch (e: Exception) { err = "Нет связи с сервером" }
            runOnUiThread {
                if (err.isNotEmpty()) { status.text = err; return@runOnUiThread }
                getSharedPreferences("app", MODE_PRIVATE).edit().putString("token", token).apply()
                openMain()
            }
        }
    }
}
