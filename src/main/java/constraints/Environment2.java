/*
 * Serves several roles through four untyped fields. It can be a singleton holding four WorkManager
 * constraint trackers, a chain built from a Throwable and its causes, or an interpreter scope with
 * variable lookup, definition and assignment. The scope methods cast values and constants to Map,
 * evaluator to Evaluator and parent to Environment2, so they need an instance built by the
 * (Environment2, Evaluator) constructor. Lookups and assignments walk outward through parent
 * scopes, while define writes only to the current scope.
 */
package constraints;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import interpreter.Evaluator;

import util.trace.TraceProcessor;

import interpreter.StatementList;
import values.ControlFlowValue;
import values.Value;

public class Environment2 {

    public Object parent;
    public Object values;
    public Object constants;
    public Object evaluator;

    public static Environment2 instance = null;

    public Environment2(String parent, String evaluator, String values, String constants) {
        this.evaluator     = evaluator;
        this.values        = values;
        this.constants     = constants;
        this.parent        = parent;
    }

    /**
     * Being synchronized, concurrent first calls create a single instance; later calls return it
     * and ignore their arguments.
     */
    public static synchronized Environment2 getInstance(Context context, TaskExecutor taskExecutor){
        if (instance == null) {
            instance = new Environment2(context, taskExecutor);
        }
        return instance;
    }

    public Environment2 (Context context, TaskExecutor taskExecutor) {
            // The trackers receive the application context rather than the context passed in.
            Context appContext = context.getApplicationContext();

            this.parent        = new BatteryNotLowTracker(appContext, taskExecutor);
            this.evaluator     = new BatteryChargingTracker(appContext, taskExecutor);
            this.values        = new NetworkStateTracker(appContext, taskExecutor);
            this.constants     = new StorageNotLowTracker(appContext, taskExecutor);
        }

    /**
     * @param e            Non-null Throwable
     * @param tl           Trace processor to use
     */
    public Environment2( final Throwable e, final TraceProcessor tl ) {
        // The message, class name and collapsed stack are stored in parent, evaluator and values
        // as plain values, not as scope data.
        this.parent        = e.getLocalizedMessage();
        this.evaluator     = e.getClass().getName();
        this.values     = tl.collapseFrames(e.getStackTrace());

        final Throwable cause = e.getCause();
        // Recurses once per cause, so A caused by B caused by C nests two levels deep in
        // constants, ending in null.
        this.constants  = (cause != null) ? new Environment2(cause, tl) : null;
    }

    public Environment2( final Environment2 parent, final Evaluator evaluator ) {
        this.values        = new HashMap<>();
        this.constants       = new HashMap<>();

        this.parent        = parent;
        this.evaluator     = evaluator;
    }

    /**
     * A child shares the evaluator and starts with empty maps, so its definitions shadow the
     * parent's without changing them.
     */
    public Environment2 createChild( ) {
        return new Environment2( this, (Evaluator)this.evaluator );
    }

    // core evaluate method
    public Value evaluate( Value x ) {
        return ((Evaluator)evaluator).evaluate( this, x );
    }

    // evaluate all items in sequence, stopping after a control-flow value
    public Value evaluateSequence( StatementList what ) {
        Value r  = Value.UNDEFINED;

        // Statements run in the order of the list's keys. A ControlFlowValue result stops the loop
        // and is returned to the caller, and an empty list returns Value.UNDEFINED.
        Iterator<Integer> keys = what.keys();
        while (keys.hasNext()) {
            final int n = keys.next();

            r = ((Evaluator) this.evaluator).evaluate(this, what.get(n));
            if (r instanceof ControlFlowValue) break;
        }
        return r;
    }

    public Value lookup( String variableName ) {

        // The current scope wins over its parents; reaching the root without a match throws
        // IllegalArgumentException naming the variable.
        if (((Map) this.values).containsKey(variableName))
            return(Value) ((Map) this.values).get( variableName );

        if (parent == null)
            throw new IllegalArgumentException( String.format("%s is not defined", variableName) );

        Environment2 env = (Environment2)parent;
        return env.lookup( variableName );
    }

    public void define( String variableName, Value value ) {
        // A name present in this scope's constants is silently left unchanged; a null value
        // removes the name here, exposing any parent binding again.
        if (((Map) this.constants).containsKey(variableName)) return;

        if (value == null) ((Map) this.values).remove(variableName);
        else               ((Map) this.values).put( variableName, value );
    }

    public void assign( String variableName, Value value ) {
        // If the name is not local but an ancestor defines it, the assignment goes to that
        // ancestor, e.g. assigning x in a child when only the root holds x updates the root;
        // otherwise x is created or updated here.
        if (!((Map) this.values).containsKey(variableName) && this.parent!=null && ((Environment2)this.parent).isDefined( variableName )) ((Environment2)this.parent).assign( variableName, value );
        else {
            if (((Map) this.constants).containsKey(variableName)) return;

            if (value == null) ((Map) this.values).remove(variableName);
            else               ((Map) this.values).put( variableName, value );
        }
    }

    /**
     * Only the values maps up the chain are checked, not constants.
     */
    public boolean isDefined( String variableName ) {
        if (((Map) this.values).containsKey(variableName)) return true;
        if (parent == null) return false;
        final Environment2 env = (Environment2)this.parent;
        return env.isDefined( variableName );
    }
}
