/*
 * Reports a product's first on-screen appearance to analytics. When ImpView signals an impression,
 * onImpressed sends the page and product id through SAUtils and marks the ProductData. Later
 * impressions of the same object, even in another view, are then not reported again.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import pro.xworld.app.net.bean.ProductData;
import pro.xworld.app.notify.SAUtils;

public class ProductImpView extends ImpView {

    public String page;
    public ProductData product;

    public ProductImpView(@NonNull Context context) {
        super(context);
    }

    public ProductImpView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductImpView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onImpressed() {
        super.onImpressed();
        if (product == null) {
            return;
        }
        if (!product.getReportImped()) {
            // The strategy and content slots are passed as null for products.
            SAUtils.INSTANCE.reportSubModuleView(page, null,product.getProductId(),null);
            product.setReportImped(true);
        }

    }

    @Override
    public void onImpReported(float impRate, long impDuration) {
        super.onImpReported(impRate, impDuration);
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setProduct(ProductData product) {
        this.product = product;
    }
}
