/*
 * Shows a bottom-sheet dialog whose child container holds either a connected screen for a given
 * session id or a connection screen. newInstance stores the optional session id in the arguments,
 * and onViewCreated reads it to add the first child. It adds that child only on first creation,
 * because on recreation the child fragment manager restores its own fragments.
 * showConnectedFragment pushes a screen onto the child back stack. The back button, the back stack
 * listener and handleBack then pop that stack or dismiss the dialog.
 */
package pro.xworld.app.ui.wc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xworld.free.welfare.game.app.io.R
import ui.binding.WalletConnectionDialogBinding

class SessionSelectionListener : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, so any access before the view exists throws because the field is
     * lateinit.
     */
    private lateinit var binding: WalletConnectionDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment reads the style when it builds its dialog, so it has to be set here in
        // onCreate, before that happens.
        setStyle(STYLE_NORMAL, R.style.VideoBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WalletConnectionDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置按钮点击监听器
        binding.back.setOnClickListener { onBackButtonClick(it) }
        binding.cancel.setOnClickListener { onCloseButtonClick(it) }

        // 监听回退栈变化
        childFragmentManager.addOnBackStackChangedListener {
            updateBackButtonVisibility()
        }

        // 获取参数中的 session_id
        val sessionId = arguments?.getString(SESSION_ID_KEY)
        // On recreation the child manager restores its own fragments.
        if (savedInstanceState != null) return
        // A null id, from newInstance(null) or from missing arguments, leads to the connection
        // screen.
        if (sessionId != null) {
            // 如果有 sessionId，直接加入 ConnectedFragment
            addConnectedFragment(sessionId)
        } else {
            // 否则显示 ConnectionFragment
            showConnectionFragment()
        }
    }

    /**
     * Replaces the current child and records the transaction, so popping the stack restores the
     * previous child.
     */
    fun showConnectedFragment(sessionId: String) {
        val connectedFragment = ConnectedFragment.newInstance(sessionId)
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, connectedFragment)
            .addToBackStack(null)
            .commit()

        binding.back.visibility = View.VISIBLE
    }

    /**
     * Adds without a back stack entry, so this child is the base screen; handleBack on it
     * dismisses the dialog.
     */
    fun addConnectedFragment(sessionId: String) {
        val connectedFragment = ConnectedFragment.newInstance(sessionId)
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, connectedFragment)
            .commit()
    }

    fun showConnectionFragment() {
        val connectionFragment = ConnectionFragment.newInstance()
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_container, connectionFragment)
            .commit()
    }

    private fun onBackButtonClick(view: View) {
        childFragmentManager.popBackStack()
        binding.back.visibility = View.GONE
    }

    private fun onCloseButtonClick(view: View) {
        dismiss()
    }

    private fun updateBackButtonVisibility() {
        binding.back.visibility = if (childFragmentManager.backStackEntryCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Undoes one child navigation step if there is one, otherwise closes the whole sheet.
     */
    fun handleBack() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }
    companion object {
        private const val SESSION_ID_KEY = "session_id"

        /**
         * sessionId may be null; it is stored under SESSION_ID_KEY and read back in onViewCreated.
         */
        fun newInstance(sessionId: String?): SessionSelectionListener{
            val listener = SessionSelectionListener()
            val args = Bundle().apply {
                putString(SESSION_ID_KEY, sessionId)
            }
            listener.arguments = args
            return listener
        }
    }
}
