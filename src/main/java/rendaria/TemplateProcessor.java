/*
 * Declares template rendering with string variables, a readiness check, and export of a template
 * to a file along with JSON data.
 */
package rendaria;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface TemplateProcessor {
	boolean isReady();

	String render(String template, Map<String, String> variables);

	boolean export(String template, Map<String, String> variables, JSONObject destination, File outputFile);
}
