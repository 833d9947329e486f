/*
 * Keeps an ordered list of answer keys for each question key and persists the whole map as one
 * JSON object under a single preferences key. The first call to any answer method loads the stored
 * JSON into the in-memory map. Each later change edits the map, rewrites the full JSON with
 * apply(), and then notifies every listener with the question key.
 */
package rendaria;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to manage the current state of a survey.
 */
public final class SharedPreferencesSurveyManager implements SurveyManager2 {
	public static final String PREFS_NAME = "dynamic_screen_survey_manager";

	private final SharedPreferences preferences;
	/**
	 * getAnswers, addAnswer and removeAnswer treat a null list the same as a missing question.
	 */
	private final Map<String, List<String>> answersByQuestion = new HashMap<>();
	/**
	 * A list that addListener keeps free of duplicates, so notifications follow registration
	 * order.
	 */
	private final List<SurveyListener> listeners = new ArrayList<>();
	//All answers are already loaded
	private boolean loaded = false;

	public SharedPreferencesSurveyManager(final SharedPreferences preferences) {
		Preconditions.checkNotNull(preferences);
		this.preferences = preferences;
	}

	private static String toJson(Map<String, List<String>> map) {
		JSONObject json = new JSONObject();
		JSONArray arr;
		for (String key : map.keySet()) {
			List<String> answers = map.get(key);
			// Null lists are skipped, so that question is left out of the stored JSON.
			if (answers == null) {
				continue;
			}
			arr =  new JSONArray();
			for (String answer : answers) {
				arr.put(answer);
			}
			try {
				json.put(key, arr);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return json.toString();
	}

	private void ensureLoaded() {
		if (loaded) {
			return;
		}
		String rawValue = preferences.getString("question_id_to_answer_ids", "{}");
		// Malformed JSON or a non-array value makes parseJson throw IllegalStateException; loaded
		// stays false, so the next call tries again.
		Map<String, List<String>> loadedMap = parseJson(rawValue);
		answersByQuestion.putAll(loadedMap);
		loaded = true;
	}

	private static Map<String, List<String>> parseJson(String json) {
		Map<String, List<String>> answersMap = new HashMap<>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			Iterator<String> keysItr = jsonObj.keys();
			while (keysItr.hasNext()) {
				String questionKey = keysItr.next();
				List<String> answerIds = new ArrayList<>();
				JSONArray idsArray = jsonObj.getJSONArray(questionKey);
				for (int indx = 0; indx<idsArray.length(); ++indx) {
					answerIds.add(idsArray.getString(indx));
				}
				answersMap.put(questionKey, answerIds);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answersMap;
	}

	private void save() {
		String rawValue = toJson(answersByQuestion);
		preferences.edit().putString("question_id_to_answer_ids", rawValue).apply();
	}

	@Override
	public List<String> getAnswers(String questionKey) {
		ensureLoaded();
		List<String> answers;
		// Returns a fresh copy, so callers cannot change the stored list; an unknown question
		// gives an empty list.
		if (answersByQuestion.containsKey(questionKey)) {
			answers = answersByQuestion.get(questionKey);
			if (answers == null) {
				answers = new ArrayList<>();
			} else {
				answers = new ArrayList<>(answers);
			}
		} else {
			answers = new ArrayList<>();
		}
		return answers;
	}

	@Override
	public void removeListener(SurveyListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addAnswer(String questionKey, String answerKey) {
		ensureLoaded();
		List<String> answers;
		if (answersByQuestion.containsKey(questionKey)) {
			answers = answersByQuestion.get(questionKey);
			if (answers == null) {
				// With no existing list, setAnswer stores a one-element list and saves and
				// notifies by itself.
				setAnswer(questionKey, answerKey);
				return;
			}
		} else {
			setAnswer(questionKey, answerKey);
			return;
		}

		//Answer stays in the last position
		answers.remove(answerKey);
		// Removing before appending moves a repeated answer to the end instead of duplicating it:
		// [a, b] plus a gives [b, a].
		answers.add(answerKey);

		answersByQuestion.put(questionKey, answers);
		save();
		for (SurveyListener listener : listeners) {
			listener.onQuestionChanged(questionKey);
		}
	}

	@Override
	public void addListener(SurveyListener listener) {
		// Registering the same listener again does nothing, so it is notified once per change.
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	@Override
	public void removeAnswer(String questionKey, String answerKey) {
		ensureLoaded();
		List<String> answers;
		// An unknown question or a null list returns early, without saving or notifying.
		if (!answersByQuestion.containsKey(questionKey)) {
			return;
		}

		answers = answersByQuestion.get(questionKey);
		if (answers == null) {
			return;
		}

		// Only the first match is removed; the map is still saved and listeners notified even when
		// the answer was absent.
		answers.remove(answerKey);
		answersByQuestion.put(questionKey, answers);
		save();
		for (SurveyListener listener : listeners) {
			listener.onQuestionChanged(questionKey);
		}
	}

	@Override
	public void setAnswer(String question, String answer) {
		ensureLoaded();
		// Replaces any previous answers with a one-element list.
		List<String> answers = new ArrayList<>();
		answers.add(answer);
		answersByQuestion.put(question, answers);
		save();
		for (SurveyListener listener : listeners) {
			listener.onQuestionChanged(question);
		}
	}


}
