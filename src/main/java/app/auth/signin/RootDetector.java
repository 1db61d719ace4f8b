/*
 * Serves several unrelated roles, chosen by kind and by what value holds. It can be a view binding
 * for the sign-in layout, a per-thread namespace resolver, an ordered list of SortedEntry items,
 * or a binomial-coefficient function backed by a growing Pascal's triangle. It also checks whether
 * named binaries exist in search directories and whether listed packages are installed. value is
 * the one shared slot, and each method casts it to the type it needs, so a method only works on an
 * instance whose constructor stored that type. The kind constructor decides what value starts as;
 * the value constructor stores whatever is passed, such as the layout root or a Context.
 */
package app.auth.signin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.math.Tagged;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import javax.xml.namespace.QName;

import rootcheck.BinaryPaths;

import sa.gov.dalvorix.unifiedsupport.R;

import sorting.SortedEntry;

import text.Strings;

import util.CombinationTable;
import config.DebugConfig;
import util.PascalRows;

import xml.NamespaceProvider;
import xml.NamespaceResolver;
import xml.ThreadCache;

public final class RootDetector implements ViewBinding, NamespaceProvider, Tagged {

    /**
     * Chosen at construction: 4 for the sorted list, 5 leaves value null, 6 for the coefficient
     * table, and any other value installs the thread's namespace resolver; toString also switches
     * on it.
     */
    public final int kind;

    public Object value;

    public RootDetector(final Object value, final int kind) {
        super();

        this.kind = kind;

        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public RootDetector(final int kind) {
        super();

        this.kind = kind;

        // default is written first, but it only runs for kinds other than 4, 5 and 6.
        switch (kind) {
          default: {
            // one resolver per thread, kept behind a soft reference
            ThreadLocal cache = ThreadCache.cache;
            // The resolver is reused by every instance on the same thread until the soft reference
            // is cleared under memory pressure; then a new one is built and cached again.
            NamespaceResolver resolver = (NamespaceResolver) ((SoftReference) cache.get()).get();
            if (resolver == null) {
                resolver = new NamespaceResolver();
                cache.set(new SoftReference<>(resolver));
            }
            this.value = resolver;
            break;
          }

          case 4: {
            this.value = null;
            break;
          }
          case 5: {
            break;
          }
          case 6: {
            this.value = new CombinationTable();
            break;
          }
        }
    }

    /**
     * Checks every search path even after a match and logs each file found, returning true if any
     * directory holds a file with that name.
     */
    public final static boolean detectBinary(final String binaryFilename) {
        boolean rootedDevice = false;

        for (final String pathDir : BinaryPaths.getSearchPaths()) {
            final String filePath = Strings.concat(pathDir, binaryFilename);
            if (new File(pathDir, binaryFilename).exists()) {
                DebugConfig.log(filePath + " binary detected!");
                rootedDevice = true;
            }
        }

        return rootedDevice;
    }

    @NonNull
    public final static RootDetector inflate(@NonNull final LayoutInflater inflater) {
        // Inflated with no parent; the child FrameLayout with ID root is only checked for, while
        // value keeps the outer view, which must be a RelativeLayout.
        final View root = inflater.inflate(R.layout.activity_sign_in, null, false);
        int id;
        id = R.id.root;
        final FrameLayout root_ = ViewBindings.findChildViewById(root, id);
        if (root_ != null) {
            return new RootDetector((RelativeLayout) root, 0);
        }

        String missingId$ = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId$));
    }

    /**
     * Keeps the list ordered by item.order with a linear scan: the entry goes before the first
     * element whose order is strictly greater, so equal orders keep their arrival order. With
     * orders 1, 3, 3, 5, inserting another 3 puts it at index 3, just before 5. A null value is
     * replaced by a new empty list first.
     */
    public final void insertSorted(final SortedEntry entry) {
        if (this.value == null) {
        this.value = new ArrayList<SortedEntry>();
        }
        for (int i=0; i<((ArrayList) this.value).size(); i++) {

            // if the current value is bigger than the value to be inserted, insert it infront of it

            if (((SortedEntry) (((ArrayList) this.value).get(i))).item.order > entry.item.order) {

                ((ArrayList) this.value).add(i, entry);

                return;
            }
        }

        ((ArrayList) this.value).add(entry);
    }

    /**
     * Binomial coefficient nCr, read from a cached Pascal's triangle.
     *
     * @param numbers: {
     *  [0] = n,
     *  [1] = r
     * }
     */
    @Override
    public final double evaluate(
        final double[] numbers,

        final int formula
    ) {
        final double combination$result;
        // Both inputs are truncated to int, so 4.9 is taken as 4.
        final int n = (int) numbers[0];
        final int r = (int) numbers[1];
        final CombinationTable this$ = (CombinationTable) this.value;
        // Out-of-range pairs such as combin(3, 5) give 0 instead of throwing.
        if (n < 0 || r < 0 || r > n) {
            combination$result = 0d;
        } else {
            final PascalRows pascal = this$.pascal;
            double[][] rows = pascal.rows;
            if (n >= rows.length) {
                // grow the triangle; each row only keeps its first half
                final int upperBound = (rows.length * 2);
                // The triangle at least doubles, or grows to n + 1 rows when n is larger still;
                // with 10 stored rows and n = 15 it grows to 21 rows, 0 through 20.
                final double[][] extended = n > upperBound ? new double[(n + 1)][] : new double[(upperBound + 1)][];
                int i = 0;
                while (i < pascal.rows.length) {
                    extended[i] = pascal.rows[i];
                    ++i;
                }
                while (i < extended.length) {
                    // Row i stores only entries 0 through i / 2, so row 4 stores three: 1, 4, 6.
                    extended[i] = new double[(i / 2) + 1];

                    extended[i][0] = 1;

                    for (int j=1; j<extended[i].length; ++j) {
                        final double[] previous = extended[i - 1];
                        final double left = previous[j - 1];
                        // When j passes the end of the previous row's stored half, the missing
                        // right neighbour equals left by symmetry, hence left * 2; row 4's entry 2
                        // is 3 * 2 = 6, taken from row 3's stored 1, 3.
                        extended[i][j] = j < previous.length ? left + previous[j] : left * 2.0;
                    }

                    ++i;
                }

                // The grown table replaces the shared one, so later calls reuse the rows computed
                // here.
                pascal.rows = extended;

                rows = pascal.rows;
            }
            /*
             * nCr = nC(n - r)
             */
            final int rIndex = r * 2 > n ? n - r : r;
            // Entries past the middle are read through the stored half: n = 5, r = 4 reads
            // rows[5][1], which is 5.
            combination$result = rows[n][rIndex];
        }

        return combination$result;
    }

    @SuppressWarnings("unchecked")
    public final void addAll(final RootDetector binarySearchTree) {
        // Reads the other instance's list; nothing is added when that list is null.
        final ArrayList<SortedEntry> entries = (ArrayList<SortedEntry>) binarySearchTree.value;
        if (entries == null) {
          return;
        }
        if (this.value == null) {
            // A missing list is created with room for the incoming entries; each entry still goes
            // through insertSorted, so the merged list stays ordered.
            this.value = new ArrayList<SortedEntry>(entries.size());
        }

        for(final SortedEntry entry : entries) {
            insertSorted(entry);
        }
    }

    @Override
    public final boolean acceptsArgumentCount(int mode) {
        // True only for 2, matching the two values evaluate reads.
        return (mode == 2);
    }

    @NonNull
    public final QName resolveQName(@NonNull String xmlns, @NonNull String alias) {
        // value must hold the NamespaceResolver set by the default branch of the kind constructor.
        return ((NamespaceResolver) this.value).getQName(xmlns, alias, "");
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Works only when value holds the inflated sign-in layout, as inflate stores it.
        return (RelativeLayout) this.value;
    }

    @SuppressWarnings("UnusedReturnValue")
    public final boolean detectRootApps(@NonNull final ArrayList<String> rootApps) {
        // value must be a Context here, passed in through the value constructor.
        final PackageManager packageManager = ((Context) this.value).getPackageManager();
        boolean rootedDevice = false;

        for (final String packageName : rootApps) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the next line means the package is present; missing packages are
                // skipped and the whole list is checked.
                packageManager.getPackageInfo(packageName, 0);
                DebugConfig.debug(packageName + " ROOT management app detected!");
                rootedDevice = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        return rootedDevice;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final String toString() {
        String result;

        switch (this.kind) {
          default: {
            result = super.toString();
            break;
          }

          case 4: {
            // A kind 4 instance with no list yet prints nothing.
            if (this.value == null) {
                result = "";

                break;
            }

            final StringBuilder stringBuilder = new StringBuilder();

            // Writes one line per entry, in list order, each ending with a newline.
            for (final SortedEntry entry : (ArrayList<SortedEntry>) this.value) {
                stringBuilder.append(entry.toString());
                stringBuilder.append('\n');
            }

            result = stringBuilder.toString();

            break;
          }

          case 6: {
            result = "combin(n, r)";

            break;
          }
        }

        return result;
    }
}
