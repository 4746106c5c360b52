/*
 * Callbacks the host activity gets for a chosen answer id and for moving on.
 */
package unnamed;

public interface OnQuestionAnsweredListener {
    public void onAnswerSelected(String answerId);
    public void onNextQuestion(String answerId);
}
