/*
 * Checks the boolean rule evaluator that the feedback questionnaire uses, and how a profile
 * question reads its JSON field names.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.google.gson.Gson;

import java.util.HashMap;

import org.junit.Test;

/** The rules the feedback questionnaire and the profile questions rest on. */
public class FeedbackRuleTest {

    @Test
    public void operatorsApplyLeftToRightWithParenthesesFirst() {
        // There is no precedence: 1&&0 gives 0, then 0||1 gives 1.
        assertEquals("1", BooleanRuleEvaluator.evaluate("1&&0||1"));
        // Read left to right, 1||0 gives 1, then 1&&0 gives 0, where precedence would have given
        // 1.
        assertEquals("0", BooleanRuleEvaluator.evaluate("1||0&&0"));
        // The parentheses go first: 0&&0 gives 0, then 1||0 gives 1.
        assertEquals("1", BooleanRuleEvaluator.evaluate("1||(0&&0)"));
    }

    @Test
    public void ruleKeysAreReplacedByTheirConditionValues() {
        HashMap<String, String> values = new HashMap<>();
        values.put("A", "1");
        values.put("B", "0");
        // Lower-case keys in the rule find the upper-case entries, and "or" acts as an operator: 1
        // or 0 is true.
        assertTrue(BooleanRuleEvaluator.evaluateRule("a or b", values));
        // 1 and 0 is false.
        assertFalse(BooleanRuleEvaluator.evaluateRule("a and b", values));
    }

    @Test
    public void profileQuestionReadsItsJsonNames() {
        // The snake_case JSON names, such as is_required and answer_id, map onto the question's
        // fields.
        BBXProfileQuestion question = new Gson().fromJson(
                "{\"id\":7,\"type\":\"multiselect\",\"is_required\":true,\"responses\":[{\"answer_id\":3}]}",
                BBXProfileQuestion.class);
        assertEquals(Integer.valueOf(7), question.getIdentifier());
        // The multiselect type allows more than one answer.
        assertTrue(question.allowsMultipleResponses());
        // The response's answer_id 3 counts as an answer given.
        assertTrue(question.hasAnswer(3));
    }
}
