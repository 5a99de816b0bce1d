/*
 * Holds SQL text plus typed bind values so a query can be filled once and replayed onto any
 * SupportSQLiteProgram. obtain takes the smallest pooled instance that fits or makes a new one,
 * and callers then bind values into it. bindTo copies those values onto the real program, and
 * recycle returns the statement to the shared pool. The pool is one map, locked during obtain and
 * recycle, and it holds at most one statement per capacity.
 */
package sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A reusable query that records its bind arguments and replays them onto a program.
 * Recycled instances are kept in a shared pool keyed by capacity.
 */
@SuppressWarnings("UseSparseArrays")
public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {

    /**
     * Recycled statements, keyed by their capacity.
     */
    public static final TreeMap<Integer, PooledStatement> pool = new TreeMap<Integer, PooledStatement>();

    /**
     * Size the arrays were built for. It can exceed bindArgCount when a larger pooled statement is
     * reused.
     */
    public final int capacity;
    public volatile String sql;

    /**
     * One slot per bind index plus an unused slot 0, since SQLite bind indexes start at 1. The
     * type code decides which value array bindTo reads.
     */
    public final int[] types;
    public final long[] longs;
    public final double[] doubles;
    public final String[] strings;
    public final byte[][] blobs;

    /**
     * Number of arguments bindTo replays, set by obtain; slots above it are ignored.
     */
    public int bindArgCount;

    public PooledStatement(int bindArgCount)
    {
        this.capacity = bindArgCount;

        types = new int[bindArgCount + 1];
        longs = new long[bindArgCount + 1];
        doubles = new double[bindArgCount + 1];
        strings = new String[bindArgCount + 1];
        blobs = new byte[bindArgCount + 1][];
    }

    public static PooledStatement obtain(String sql, int bindArgs)
    {
        PooledStatement pooled;
        synchronized (PooledStatement.pool)
        {
            // Reuse the smallest pooled statement with at least the requested capacity.
            Map.Entry<Integer, PooledStatement> pooledEntry = PooledStatement.pool.ceilingEntry(bindArgs);
            // Example: with capacities 2 and 8 pooled, a request for 3 takes the 8 and sets
            // bindArgCount to 3. A request for 9 finds no entry and builds a new statement.
            if (pooledEntry != null)
            {
                pooled = pooledEntry.getValue();
                PooledStatement.pool.remove(pooledEntry.getKey());
                // Types and values from the earlier use are not reset here, so any slot not bound
                // again keeps its old data unless clearBindings runs.
                pooled.sql = sql;
                pooled.bindArgCount = bindArgs;

                return pooled;
            }
        }

        pooled = new PooledStatement(bindArgs);
        pooled.sql = sql;
        pooled.bindArgCount = bindArgs;

        return pooled;
    }

    @Override public String getSql()
    {
        return this.sql;
    }

    @SuppressWarnings("ForLoopReplaceableByForEach") @Override
    public void bindTo(SupportSQLiteProgram statement)
    {
        int i;
        // A type left at 0, as in a fresh statement that was never bound, matches no case, so
        // nothing is bound for that index.
        for (i = 1; i <= this.bindArgCount; i++)
        {
            // Type codes: 1 null, 2 long, 3 double, 4 string, 5 blob.
            switch (this.types[i])
            {
                case 2:
                    statement.bindLong(i, this.longs[i]);
                    break;
                case 3:
                    statement.bindDouble(i, this.doubles[i]);
                    break;
                case 4:
                    statement.bindString(i, this.strings[i]);
                    break;
                case 5:
                    statement.bindBlob(i, this.blobs[i]);
                    break;
                case 1:
                    statement.bindNull(i);
                    break;
            }
        }
    }

    @Override public int getArgCount()
    {
        return this.bindArgCount;
    }

    @Override public void bindDouble(int index, double value)
    {
        this.types[index] = 3;
        this.doubles[index] = value;
    }

    @Override public void bindBlob(int index, byte[] value)
    {
        this.types[index] = 5;
        this.blobs[index] = value;
    }

    @Override public void clearBindings()
    {
        // Every type becomes null. Longs and doubles keep their values but are not read while
        // their type is null.
        java.util.Arrays.fill(this.types, 1);
        java.util.Arrays.fill(this.strings, null);
        java.util.Arrays.fill(this.blobs, null);
    }

    public void bindLong(int index, long value)
    {
        this.types[index] = 2;
        this.longs[index] = value;
    }

    public void bindNull(int index)
    {
        this.types[index] = 1;
    }

    public void bindString(int index, String value)
    {
        this.types[index] = 4;
        this.strings[index] = value;
    }

    @Override public void close()
    {
    }

    public void recycle()
    {
        synchronized (pool)
        {
            // put replaces any entry with the same capacity, so only one statement per capacity is
            // kept.
            pool.put(this.capacity, this);

            // Example: adding a 16th entry gives n = 6, and the six largest capacities are
            // removed, leaving 10.
            if (pool.size() > 15)
            {
                // Drop the largest entries, keeping 10.
                int n = pool.size() - 10;
                Iterator<Integer> iter = pool.descendingKeySet().iterator();
                while (n-- > 0)
                {
                    iter.next();
                    iter.remove();
                }
            }
        }
    }
}
