/*
 * Shows a screen with a transparent status bar whose only action, the cancel view, finishes the
 * activity. Its base context is wrapped by LocaleContextWrapper before attachment.
 */
package pro.xworld.app.ui.guideui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ui.binding.TransparentGuideBinding
import pro.xworld.app.utils.LocaleContextWrapper
import pro.xworld.app.utils.StatusBarHelper

class TransparentGuideActivity : AppCompatActivity() {

    protected override fun attachBaseContext(base: Context) {
        // attachBaseContext runs before onCreate, so the layout inflated later resolves its
        // resources through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(base))
    }

    private lateinit var binding: TransparentGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TransparentGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //状态栏透明处理
        StatusBarHelper.applyTransparentStatusBar(window)

        binding.tvCancel.setOnClickListener { finish() }
    }
}
