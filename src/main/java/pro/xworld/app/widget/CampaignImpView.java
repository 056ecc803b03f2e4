/*
 * An exposure-tracking view that ties an ImpView session to one Campaign, plus the page and
 * strategy labels used for analytics. When a session starts, the campaign's view is reported
 * through SAUtils once, and a flag on the Campaign object records that it was sent. Page and
 * strategy are whatever the setters last stored and may be null.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import pro.xworld.app.net.bean.Campaign;
import pro.xworld.app.notify.SAUtils;

public class CampaignImpView extends ImpView {
    /**
     * The flag that limits reporting lives on this object, so views sharing one Campaign report
     * only once between them.
     */
    public Campaign task;
    public String page;
    public String strategy;

    public CampaignImpView(@NonNull Context context) {
        super(context);
    }

    public CampaignImpView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CampaignImpView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Campaign getTask() {
        return task;
    }

    public void setTask(Campaign task) {
        this.task = task;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    /**
     * Adds nothing to the base behaviour; the duration report is ignored here.
     */
    @Override
    public void onImpReported(float impRatio, long duration) {
        super.onImpReported(impRatio, duration);
    }

    @Override
    public void onImpressed() {
        super.onImpressed();

        // A view that has no campaign bound yet still runs the base session logic but reports
        // nothing.
        if (task == null) {
            return;
        }

        // 上报展现之后，后续的展现都不算
        if (!task.getReportImped()) {
            // The id comes from the campaign; the trailing argument is passed as null.
            SAUtils.INSTANCE.reportSubModuleView(this.page, this.strategy, task.getCampId(), null);
            task.setReportImped(true);
        }
    }
}
