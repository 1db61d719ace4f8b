package app.auth.signin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.PieChart;

import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView;

/**
 * Two layout variants. Kind 0 is built around a SwipeRefreshLayout, with a nested binding in
 * legend and a dialog holder in list. Kind 1 is built around a PieChart, with text views
 * throughout.
 */
public final class DashboardBinding implements ViewBinding {

    public final ViewGroup root;

    @NonNull
    /*
     * SwipeRefreshLayout / PieChart
     */
    public final ViewGroup chart;

    @NonNull
    public final FontedTextView title;

    @NonNull
    public final View totalLabel;

    @NonNull
    public final View amount;

    @NonNull
    public final View emptyState;

    /**
     * Object because the two variants store unrelated types here, so it must be cast according to
     * kind before use.
     */
    @NonNull
    public final Object list;

    @NonNull
    public final Object legend;

    public final int kind;

    /**
     * Sets kind 0. The parameter order differs from the field order, so arguments must follow this
     * list.
     */
    public DashboardBinding(
        @NonNull final SwipeRefreshLayout root,

        @NonNull final DashboardBinding legend,

        @NonNull final ImageButton totalLabel,

        @NonNull final ImageButton amount,

        @NonNull final FontedTextView title,

        @NonNull final DialogHolder list,

        @NonNull final RecyclerView emptyState,

        @NonNull final SwipeRefreshLayout chart
    ) {
        this.kind = 0;

        this.root = root;

        this.legend = legend;

        this.totalLabel = totalLabel;

        this.amount = amount;

        this.title = title;

        this.list = list;

        this.emptyState = emptyState;

        this.chart = chart;
    }

    public DashboardBinding(
        @NonNull final RelativeLayout root,

        @NonNull final PieChart chart,

        @NonNull final FontedTextView title,

        @NonNull final FontedTextView legend,

        @NonNull final FontedTextView totalLabel,

        @NonNull final FontedTextView amount,

        @NonNull final FontedTextView list,

        @NonNull final FontedTextView emptyState
    ) {
        this.kind = 1;

        this.root = root;

        this.chart = chart;

        this.title = title;

        this.legend = legend;

        this.totalLabel = totalLabel;

        this.amount = amount;

        this.list = list;

        this.emptyState = emptyState;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Each cast matches what the constructor for that kind stored, so kind must stay in step
        // with the constructor used.
        switch (this.kind) {
            case 0: {
                return (SwipeRefreshLayout) root;
            }

            default: {
                return (RelativeLayout) root;
            }
        }
    }
}
