/*
 * Builds a plain Dialog from the search-delete binding, with a transparent window background, the
 * clear-history tip as its title and no subtitle, and shows it. The sure button dismisses the
 * dialog before invoking onSure, so the callback runs while the dialog is already closing.
 */
package pro.xworld.app.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.xworld.free.welfare.game.app.io.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ui.binding.DialogSearchDeleteBinding;

/**
 * Asks before the search history is cleared. Only "sure" runs the callback; close and cancel just
 * dismiss.
 */
public class ClearHistoryDialog {
    public final Context context;

    public ClearHistoryDialog(Context context) {
        this.context = context;
    }

    public void show(Function0<Unit> onSure) {
        DialogSearchDeleteBinding binding = DialogSearchDeleteBinding.inflate(LayoutInflater.from(context));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(binding.rootView);
        // getWindow can return null; in that case the default background stays.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        binding.tvTitle.setText(R.string.delete_history_search_tip);
        binding.tvSubTitle.setVisibility(View.GONE);
        binding.ivClose.setOnClickListener(v -> dialog.dismiss());
        binding.tvCancel.setOnClickListener(v -> dialog.dismiss());
        binding.tvSure.setOnClickListener(v -> {
            dialog.dismiss();
            onSure.invoke();
        });
        dialog.show();
    }
}
