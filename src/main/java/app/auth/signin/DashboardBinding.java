/*
 * Holds the views of two layouts in one class: the home screen, which inflate binds as kind 0, and
 * the chart card, which bindChart binds as kind 1. inflate finds each required child by ID. It
 * binds the chart card first and stores that binding inside the home binding, then calls the kind
 * 0 constructor. The same fields hold different views for each kind, so kind decides what a field
 * contains and what getRoot casts the root to. Both factories stop at the first missing view and
 * throw with its resource name.
 */
package app.auth.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;

import sa.gov.dalvorix.unifiedsupport.R;

import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView;

public final class DashboardBinding implements ViewBinding {

    /**
     * Set by both constructors: the SwipeRefreshLayout in kind 0, the chart card's RelativeLayout
     * in kind 1.
     */
    public final ViewGroup root;

    /**
     * In kind 0 this is the same object as root.
     */
    @NonNull
    /*
     * SwipeRefreshLayout / PieChart
     */
    public final ViewGroup chart;

    /**
     * The home_user_details text in kind 0, the chart_title text in kind 1.
     */
    @NonNull
    public final FontedTextView title;

    /**
     * Typed as View so it can hold the home_grid_button ImageButton (kind 0) or the
     * chart_total_label text (kind 1).
     */
    @NonNull
    public final View totalLabel;

    /**
     * The home_list_button ImageButton in kind 0, the chart_services_count text in kind 1.
     */
    @NonNull
    public final View amount;

    /**
     * The home_services RecyclerView in kind 0, the chart_favorites_count text in kind 1.
     */
    @NonNull
    public final View emptyState;

    /**
     * Typed as Object: the header's DialogHolder binding in kind 0, the chart_recent_count text in
     * kind 1, so callers cast according to kind.
     */
    @NonNull
    public final Object list;

    /**
     * The nested chart-card DashboardBinding in kind 0, the chart_legend text in kind 1.
     */
    @NonNull
    public final Object legend;

    /**
     * 0 for the home layout and 1 for the chart card; the constructor sets it and getRoot reads
     * it.
     */
    public final int kind;

    /**
     * Kind 0 constructor, called by inflate; root and chart receive the same SwipeRefreshLayout.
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

    /**
     * Kind 1 constructor, called by bindChart with the card's RelativeLayout as root.
     */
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

    /**
     * The home screen (kind 0): the header, the chart card (a nested kind 1 binding), the grid and
     * list toggles and the services list, all under one pull-to-refresh.
     */
    @NonNull
    public static DashboardBinding inflate(
        @NonNull final LayoutInflater inflater,

        @Nullable final ViewGroup parent,

        final boolean attachToParent
    ) {
        // Inflating with attach set to false and adding the view afterwards makes the returned
        // view the inflated root, not the parent; when attachToParent is true, parent must be
        // non-null.
        final View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id always holds the last ID looked up, so when a check fails, the exception below names
        // that view; if home_list_button is absent, id is still R.id.home_list_button when the
        // nested ifs fall through.
        int id = R.id.home_chart;
        final View chartCard = ViewBindings.findChildViewById(root, id);
        if (chartCard != null) {
            // bindChart runs before the remaining home lookups, so a card that lacks one of its
            // own views throws from there, with the card's ID.
            final DashboardBinding chart = bindChart(chartCard);
            id = R.id.home_grid_button;
            final ImageButton gridButton = ViewBindings.findChildViewById(root, id);
            if (gridButton != null) {
                id = R.id.home_list_button;
                final ImageButton listButton = ViewBindings.findChildViewById(root, id);
                if (listButton != null) {
                    id = R.id.home_user_details;
                    final FontedTextView userDetails = ViewBindings.findChildViewById(root, id);
                    if (userDetails != null) {
                        id = R.id.home_header;
                        final View header = ViewBindings.findChildViewById(root, id);
                        if (header != null) {
                            // The header is kept as its own DialogHolder binding rather than as a
                            // raw View.
                            final DialogHolder headerBinding = DialogHolder.bind(header);
                            id = R.id.home_services;
                            final RecyclerView services = ViewBindings.findChildViewById(root, id);
                            if (services != null) {
                                // This cast requires the inflated root to be a SwipeRefreshLayout;
                                // the same object is passed as both root and chart.
                                final SwipeRefreshLayout swipe = (SwipeRefreshLayout) root;
                                return new DashboardBinding(swipe, chart, gridButton, listButton, userDetails,
                                    headerBinding, services, swipe);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId$ = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId$));
    }

    /** The chart card (kind 1): the pie, its title and total, and the three counters. */
    @NonNull
    public static DashboardBinding bindChart(@NonNull final View root) {
        // Uses the same first-missing-view scheme as inflate, checking seven required children in
        // this order.
        int id = R.id.chart_pie;
        final PieChart pie = ViewBindings.findChildViewById(root, id);
        if (pie != null) {
            id = R.id.chart_title;
            final FontedTextView title = ViewBindings.findChildViewById(root, id);
            if (title != null) {
                id = R.id.chart_legend;
                final FontedTextView legend = ViewBindings.findChildViewById(root, id);
                if (legend != null) {
                    id = R.id.chart_total_label;
                    final FontedTextView totalLabel = ViewBindings.findChildViewById(root, id);
                    if (totalLabel != null) {
                        id = R.id.chart_services_count;
                        final FontedTextView amount = ViewBindings.findChildViewById(root, id);
                        if (amount != null) {
                            id = R.id.chart_recent_count;
                            final FontedTextView list = ViewBindings.findChildViewById(root, id);
                            if (list != null) {
                                id = R.id.chart_favorites_count;
                                final FontedTextView favorites = ViewBindings.findChildViewById(root, id);
                                if (favorites != null) {
                                    // This cast requires the card's root view to be a
                                    // RelativeLayout.
                                    return new DashboardBinding((RelativeLayout) root, pie, title, legend, totalLabel,
                                        amount, list, favorites);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId$ = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId$));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Casts root to the type that kind implies: SwipeRefreshLayout for 0, RelativeLayout for
        // any other value.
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
