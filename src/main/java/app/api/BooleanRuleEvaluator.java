/*
 * Evaluates boolean rules written as 0 and 1 digits joined by && and ||, with optional
 * parentheses, and returns "1" or "0". evaluate replaces the first parenthesised group with its
 * value and evaluates the rewritten string again. It folds a flat string strictly left to right.
 * isDependencySatisfied turns each condition of a feedback dependency into a digit under its rule
 * key, and evaluateRule puts those digits into the rule text before calling evaluate.
 */
package app.api;

import com.calvitec.calvitec.models.feedback.BBXProductFeedbackDependency;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackDependencyCondition;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSet;

import java.util.HashMap;
import java.util.Map;

public class BooleanRuleEvaluator
{
    /**
     * Input must contain no spaces, and its first character is read as the first operand.
     * Operators apply in reading order with no precedence. For example, in "1||0&&0" the result
     * starts true, the OR keeps it true, and then the AND meets a 0 with no 1 before it, so the
     * answer is "0".
     */
    public static String evaluate(String runThis) {
        String res = "0";

        int startIdx = runThis.indexOf("(");
        if (startIdx == -1) { //if "(" char not found
            int zeroIndex = runThis.indexOf("0");
            int oneIndex = runThis.indexOf("1");

            if (oneIndex == -1) { //has no means of being true
                return res;
            } else if (zeroIndex == -1) //has no means of being false.
                return "1";
            else {
                // The result is seeded with the leading operand, which is whichever of 1 or 0
                // appears first.
                boolean result;
                if (oneIndex < zeroIndex) //weird thing to do but we will count instances of 0 and 1 anywho
                    result = true;
                else
                    result = false;

                if (runThis.length() == 1) {
                    if (result)
                        return "1";
                    else
                        return "0";
                } else {
                    // Dropping the leading operand means each pass sees an operator followed by
                    // its next digit.
                    runThis = runThis.substring(1);
                    while (runThis.length() > 0) {
                        int closeIndex = runThis.indexOf("&&");
                        int operatorIndex = runThis.indexOf("||");
                        int runningOneIndex = runThis.indexOf("1");
                        int runningZeroIndex = runThis.indexOf("0");

                        // An OR is chosen when no && remains or when the || comes first.
                        if (operatorIndex != -1 && (closeIndex == -1 || closeIndex >= operatorIndex)) { //this is an OR
                            if (result) {
                                //already true
                            } else if (runningZeroIndex == -1) //did not find 0 still true
                                result = true;
                            else if (runningOneIndex == -1) //no more 1's for a true to be found, still false
                                result = false;
                            else { //is false until a 1 is found
                                if (runningOneIndex < runningZeroIndex) {
                                    result = true;
                                }
                            }
                        } else { //is AND operator
                            if (!result) //already false
                            {
                            } else if (runningZeroIndex != -1) { //running till a instance of 0 is found, or a 1 is found first
                                if (runningOneIndex == -1 || (runningOneIndex > runningZeroIndex))
                                    result = false;
                            }
                        }

                        //advance runThis;
                        if (runningOneIndex != -1) {
                            if (runningZeroIndex == -1) {
                                closeIndex = runningOneIndex + 1;
                            } else {
                                // The string is cut just past the operand that was consumed, so
                                // the next pass starts at the following operator.
                                closeIndex = Math.min(runningOneIndex, runningZeroIndex) + 1;
                            }
                        } else
                            closeIndex = runningZeroIndex + 1;
                        runThis = runThis.substring(closeIndex);

                    }
                    if (result)
                        return "1";
                    else
                        return "0";
                }


            }

        } else {//if "(" char found

            // This finds the ")" that matches the first "(". ignoreClosedCount starts at -1, falls
            // for each nested "(" and rises for each ")", and reaching 0 marks the match.
            // subEndIdx ends as the absolute index of that ")". For "(1&&(0||1))&&1" it moves
            // through 4, 9 and 10.
            boolean foundClosed = false;
            String statementToParse = runThis.substring(startIdx + 1);
            int ignoreClosedCount = -1;
            int subStartIdx = startIdx;
            int subEndIdx = startIdx;
            while (!foundClosed) {
                int subopen = statementToParse.indexOf("(");
                int subclose = statementToParse.indexOf(")");
                if (subopen != -1 && subopen < subclose) {
                    ignoreClosedCount--;
                    statementToParse = statementToParse.substring(subopen + 1);
                    subEndIdx += subopen + 1;
                } else {
                    ignoreClosedCount++;
                    if (statementToParse.length() >= subclose + 1)
                        statementToParse = statementToParse.substring(subclose + 1);
                    subEndIdx += subclose + 1;
                }

                if (ignoreClosedCount >=0)
                    foundClosed = true;

            }

            // The group's inner text, nested groups included, is evaluated by recursion, and its
            // digit takes the place of the whole group. For "(1&&(0||1))&&1" the group yields "1",
            // and evaluation continues on "1&&1".
            String code = evaluate(runThis.substring(startIdx + 1,subEndIdx));
            //Now that a result has been found. just do simple replace of "(result)" with the simplified result
            String replaced = runThis.substring(0,subStartIdx) + code;
            // When the matching ")" is the last character, there is no tail to append.
            if (subEndIdx < runThis.length() -1)
                return evaluate(replaced + runThis.substring(subEndIdx +1));
            else
                return evaluate(replaced);
        }
    }

    /**
     * A dependency with no rule counts as satisfied. A condition becomes "1" when its answer is
     * present and the operator is "==", or when it is absent under any other operator. A rule key
     * that repeats keeps the value of its last condition.
     */
    public static boolean isDependencySatisfied(BBXProductFeedbackReviewSet reviewSet, BBXProductFeedbackDependency dependency){
        if(dependency.getRule() == null){
            return true;
        }

        HashMap<String,String> dependencyMap = new HashMap<>();
        for(BBXProductFeedbackDependencyCondition condition : dependency.getConditions()){
            boolean result = reviewSet.hasResponse(condition.getAnswerUUId(),condition.getQuestionUUId());
            boolean equals = condition.getConditionOperator().equals("==");

            if (equals){
                dependencyMap.put(condition.getRuleKey(),result ? "1" : "0");
            } else {
                //must not
                dependencyMap.put(condition.getRuleKey(),result ? "0" : "1");
            }
        }

        return evaluateRule(dependency.getRule(),dependencyMap);
    }

    public static boolean evaluateRule(String rule, HashMap<String,String> dependencyMap){
        // Because the rule is uppercased first, keys only match in their uppercase form. Spaces
        // are removed last, since evaluate does not skip them.
        rule = rule.toUpperCase().replace("AND", "&&").replace("OR", "||");
        for (Map.Entry<String, String> entry : dependencyMap.entrySet()){
            rule = rule.replace(entry.getKey(),entry.getValue());
        }
        return evaluate(rule.replace(" ","")).equals("1");
    }


}
