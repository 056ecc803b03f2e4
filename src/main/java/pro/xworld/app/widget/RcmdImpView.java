/*
 * Reports the first impression of a recommended CPL task along with its page, strategy and
 * content. onImpressed sends these through SAUtils.reportSubModuleView and sets the task's
 * reportImped flag. Because the flag lives on the CPLTask rather than on the view, rebinding a
 * recycled view to a task already reported sends nothing. Setters must run before the impression
 * fires, or null values are sent.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.notify.SAUtils;

public class RcmdImpView extends ImpView {

    public String page;
    public String strategy;
    public String content;
    public CPLTask cplTask;

    public RcmdImpView(@NonNull Context context) {
        super(context);
    }

    public RcmdImpView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcmdImpView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onImpressed() {
        super.onImpressed();
        // With no task bound, the impression is ignored entirely and nothing is marked.
        if (cplTask == null) {
            return;
        }
        if (!cplTask.getReportImped()) {
            SAUtils.INSTANCE.reportSubModuleView(page, strategy,cplTask.getProductId(),content);
            cplTask.setReportImped(true);
        }

    }

    @Override
    public void onImpReported(float impRate, long impDuration) {
        super.onImpReported(impRate, impDuration);
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setCplTask(CPLTask cplTask) {
        this.cplTask = cplTask;
    }

    public CPLTask getCplTask() {
        return cplTask;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
