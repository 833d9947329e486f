package rendaria;

import java.util.List;

/**
 * The Survey Manager
 */
public interface SurveyManager2 {

	/**
	 * Listen to changes in this survey
	 */
	interface SurveyListener {
		/**
		 * Called when a question is changed
		 *
		 * @param questionKey key of the changed question
		 */
		void onQuestionChanged(String questionKey);
	}

	/**
	 * @param questionKey Question key
	 * @return List of answers to the question
	 */
	List<String> getAnswers(String questionKey);

	/**
	 * Remove a listener
	 *
	 * @param listener listener to remove
	 */
	void removeListener(SurveyListener listener);

	/**
	 * Adds an answer to the question, placing it in the last position
	 *
	 * @param questionKey question key
	 * @param answerKey answer key
	 */
	void addAnswer(String questionKey, String answerKey);

	/**
	 * Add a listener
	 *
	 * @param listener listener to add
	 */
	void addListener(SurveyListener listener);

	/**
	 * Removes a specific answer to the question
	 *
	 * @param questionKey question key
	 * @param answerKey answer key
	 */
	void removeAnswer(String questionKey, String answerKey);

	/**
	 * Sets an answer (as a single answer to the question)
	 *
	 * @param question question key
	 * @param answer answer key
	 */
	void setAnswer(String question, String answer);
}
