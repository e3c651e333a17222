/*
 * Waits until the first screen is idle, then reads its text from the Compose semantics tree and
 * draws the activity's window into a bitmap. It asserts nothing.
 */
package com.allarel.kilapeexchange

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import kilape.stub.KilapeBackendStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command of the README (not part of the test suite): starts the backend stand-in, then
 * MainActivity as the launcher does under Robolectric, which stands for the phone here. It prints
 * the first screen's text and saves a picture of it to target/kilape-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = appComposeRule()

    @Test
    fun start() {
        // launchApp does not start the backend, so it is started here before MainActivity.
        KilapeBackendStub.ensureRunning()
        launchApp(onboarded = false).use { scenario ->
            compose.waitForIdle()
            // Every node carrying text is taken, and a node with several text parts gives one line
            // per part.
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
                .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            println("📱 Kilape Exchange, primeiro ecrã:")
            texts.forEach { println("   $it") }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap matches the decor view's size, and drawing real pixels into it relies
                // on the native graphics mode set on the class.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // The path is relative, so the file lands under the folder the JVM runs in.
                val file = File("target/kilape-start.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("🖼️ Ecrã guardado em ${file.absolutePath}")
            }
        }
    }
}
