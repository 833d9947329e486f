/*
 * Maps Android-style XML attribute names and string values onto a TextView or any subclass, one
 * attribute per setAttribute call. It returns true when the name is handled. Values are resolved
 * through AttributeValueParser, and literal text is unescaped. Compound drawables are replaced one
 * side at a time. For inputType, the value is split on "|" and the recognised parts are
 * OR-combined; textPassword instead masks the text with a transformation method and adds no
 * input-type bits.
 */
package rendaria;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

public final class TextViewAttributeApplier implements AttributeBinder<TextView> {
	/**
	 * Turns three escapes into real characters: a literal backslash-u0026 becomes &, backslash-n
	 * becomes a newline, and backslash-quote becomes an apostrophe. Each replacement runs over the
	 * whole string in this order. No other escape is handled, so a backslash-t stays as typed.
	 */
	private static String unescapeText(String value) {
		value = value.replace("\\u0026", "&");
		value = value.replace("\\n", "\n");
		value = value.replace("\\'", "'");
		return value;
	}

	/**
	 * Public entry point for the delayed re-mask that the textPassword case posts to the view.
	 */
	public static void reapplyPasswordMask(TextView textView) {
		applyPasswordMask(textView);
	}

	private static void applyPasswordMask(TextView textView) {
		boolean isEditTextView = textView instanceof EditText;
		// For an EditText the caret position is saved before masking and restored afterwards, so
		// it stays where it was. The -1 placeholder is only used for plain TextViews, which never
		// read it back.
		int selectionIndex = -1;
		if (isEditTextView) {
			selectionIndex = textView.getSelectionStart();
		}

		textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		if (isEditTextView) {
			((EditText)textView).setSelection(selectionIndex);
		}
	}

	private static void setCompoundDrawable(TextView textView, int position, int resourceId, boolean relative) {
		// Resource id 0 clears that side. Position indexes the four-slot arrays as 0 start or
		// left, 1 top, 2 end or right, and 3 bottom.
		Drawable drawable = resourceId != 0 ? ContextCompat.getDrawable(textView.getContext(), resourceId) : null;
		// The relative array is used only when requested and on API 17 or higher; otherwise the
		// absolute left/top/right/bottom array is updated. The WithIntrinsicBounds setters size
		// each drawable to its own intrinsic size.
		if (relative && Build.VERSION.SDK_INT >= 17) {
			Drawable[] drawables = textView.getCompoundDrawablesRelative();
			drawables[position] = drawable;
			textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
		else {
			Drawable[] drawables = textView.getCompoundDrawables();
			drawables[position] = drawable;
			textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
	}

	@Override
	public boolean accepts(View view) {
		// Accepts every TextView subclass, including EditText and AppCompatTextView, so they all
		// share these mappings.
		return view instanceof TextView;
	}

	@Override
	public boolean setAttribute(TextView textView, String name, String value) {
		switch(name) {
			case "android:inputType": {
				// inputFlags stays -1 until at least one recognised flag contributes. This
				// separates "nothing matched" from a real combination, which may legitimately be
				// 0.
				int inputFlags = -1;
				// The pipe is escaped because split takes a regex. A name not listed below leaves
				// flagValue at -1 and is skipped.
				String[] flags = value.split("\\|");
				for (String flag : flags) {
					int flagValue = -1;
					switch(flag) {
						case "none": {
							// TYPE_NULL is 0, so "none" alone sets input type 0, and combined with
							// other flags it adds nothing.
							flagValue = InputType.TYPE_NULL;
							break;
						}
						case "number": {
							flagValue = InputType.TYPE_CLASS_NUMBER;
							break;
						}
						case "numberDecimal": {
							flagValue = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
							break;
						}
						case "date": {
							flagValue = InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
							break;
						}
						case "dateTime": {
							flagValue = InputType.TYPE_CLASS_DATETIME;
							break;
						}
						// Masks the text and sets the numeric password type.
						case "numberPassword": {
							textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
							flagValue = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
							break;
						}
						case "textUri": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
							break;
						}
						case "textVisiblePassword": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
							break;
						}
						case "textWebPassword": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
							break;
						}
						case "textPassword": {
							// textPassword masks the text now and again 100 ms later on the view's
							// queue, but leaves flagValue at -1. It adds no input-type bits, so
							// "textPassword" on its own makes setAttribute return false.
							applyPasswordMask(textView);
							textView.postDelayed(new Runnable() {
								@Override
								public void run() {
									TextViewAttributeApplier.reapplyPasswordMask(textView);
								}
							}, 100L);
							break;
						}
						case "textPersonName": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
							break;
						}
						case "textEmailAddress": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
							break;
						}
						case "textEmailSubject": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT;
							break;
						}
						case "textShortMessage": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
							break;
						}
						case "textLongMessage": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE;
							break;
						}
						case "textPostalAddress": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
							break;
						}
						case "textCapSentences": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
							break;
						}
						case "textCapWords": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
							break;
						}
						case "textCapCharacters": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
							break;
						}
						case "textAutoCorrect": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
							break;
						}
						case "textAutoComplete": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
							break;
						}
						case "textNoSuggestions": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
							break;
						}
						case "textMultiLine": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
							break;
						}
						case "textImeMultiLine": {
							flagValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
							break;
						}
					}

					// For example, "textCapWords|textNoSuggestions" yields TYPE_CLASS_TEXT |
					// TYPE_TEXT_FLAG_CAP_WORDS | TYPE_TEXT_FLAG_NO_SUGGESTIONS. The class bit is
					// repeated, and OR-ing it twice changes nothing.
					if (flagValue != -1) {
						if (inputFlags == -1) {
							inputFlags = flagValue;
						}
						else {
							inputFlags |= flagValue;
						}
					}
				}

				// When no flag is recognised the input type is left as it was and false is
				// returned, though a textPassword mask may already have been applied.
				if (inputFlags != -1) {
					textView.setInputType(inputFlags);
					return true;
				}

				return false;
			}
			case "app:drawableStartCompat":
			case "android:drawableStart": {
				int versionCode = Build.VERSION.SDK_INT;
				if (versionCode >= 17) {
					// The other drawables already set are kept.
					setCompoundDrawable(textView, 0,
						AttributeValueParser.parseResourceId(textView.getContext(), value), true);
				}
				else {
					// Below API 17 start goes into index 0 of the absolute array, which is the
					// left slot.
					setCompoundDrawable(textView, 0,
						AttributeValueParser.parseResourceId(textView.getContext(), value), false);
				}

				return true;
			}
			case "app:drawableEndCompat":
			case "android:drawableEnd": {
				int versionCode = Build.VERSION.SDK_INT;
				if (versionCode >= 17) {
					// End uses index 2, which is the right slot when written into the absolute
					// array.
					setCompoundDrawable(textView, 2,
						AttributeValueParser.parseResourceId(textView.getContext(), value), true);
				}
				else {
					setCompoundDrawable(textView, 2,
						AttributeValueParser.parseResourceId(textView.getContext(), value), false);
				}

				return true;
			}
			case "android:drawableTop":
			case "app:drawableTopCompat": {
				// The id is parsed once before the branch. Top is index 1 in both the relative and
				// the absolute array.
				int drawable = AttributeValueParser.parseResourceId(textView.getContext(), value);
				if (Build.VERSION.SDK_INT >= 17) {
					setCompoundDrawable(textView, 1, drawable, true);
				}
				else {
					setCompoundDrawable(textView, 1, drawable, false);
				}

				return true;
			}
			case "android:drawableLeft":
			case "app:drawableLeftCompat": {
				int drawable = AttributeValueParser.parseResourceId(textView.getContext(), value);
				// Left always writes the absolute array, whatever the API level.
				setCompoundDrawable(textView, 0, drawable, false);
				return true;
			}
			case "android:drawableRight":
			case "app:drawableRightCompat": {
				int drawable = AttributeValueParser.parseResourceId(textView.getContext(), value);
				// Right always writes index 2 of the absolute array, whatever the API level.
				setCompoundDrawable(textView, 2, drawable, false);
				return true;
			}
			case "android:drawableBottom":
			case "app:drawableBottomCompat": {
				int versionCode = Build.VERSION.SDK_INT;
				if (versionCode >= 17) {
					// Bottom is index 3 in both array layouts.
					setCompoundDrawable(textView, 3,
						AttributeValueParser.parseResourceId(textView.getContext(), value), true);
				}
				else {
					setCompoundDrawable(textView, 3,
						AttributeValueParser.parseResourceId(textView.getContext(), value), false);
				}

				return true;
			}
			case "android:drawablePadding": {
				textView.setCompoundDrawablePadding(
					AttributeValueParser.parseDimension(textView.getContext(), value));
				return true;
			}
			case "android:gravity": {
				textView.setGravity(AttributeValueParser.parseGravity(value));
				return true;
			}
			case "android:ellipsize": {
				textView.setEllipsize(AttributeValueParser.parseEllipsize(value));
				return true;
			}
			case "android:maxWidth": {
				textView.setMaxWidth(AttributeValueParser.parseDimension(textView.getContext(), value));
				return true;
			}
			case "android:maxLines": {
				textView.setMaxLines(AttributeValueParser.parseInt(value));
				return true;
			}
			case "android:singleLine": {
				textView.setSingleLine(AttributeValueParser.parseBoolean(textView.getContext(), value));
				return true;
			}
			case "android:lines": {
				textView.setLines(AttributeValueParser.parseInt(textView.getContext(), value));
				return true;
			}
			case "app:autoSizeTextType": {
				// Values other than uniform and none still return true, with no change made to the
				// view.
				if ("uniform".equals(value)) {
					TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
				}
				else if ("none".equals(value)) {
					TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
				}

				return true;
			}
			case "android:textAlignment": {
				// Unrecognised alignment values return false, unlike unrecognised autoSizeTextType
				// values, which return true.
				switch(value) {
					case "inherit": {
						textView.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
						return true;
					}
					case "gravity": {
						textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
						return true;
					}
					case "textStart": {
						textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
						return true;
					}
					case "textEnd": {
						textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
						return true;
					}
					case "center": {
						textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						return true;
					}
					case "viewStart": {
						textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
						return true;
					}
					case "viewEnd": {
						textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
						return true;
					}
					default: {
						return false;
					}
				}
			}
			case "android:textAllCaps": {
				textView.setAllCaps(AttributeValueParser.parseBoolean(textView.getContext(), value));
				return true;
			}
			case "android:textColor": {
				// A value starting with # is read as a literal colour such as #FF0000. Anything
				// else is resolved as a colour resource.
				if (value.startsWith("#")) {
					textView.setTextColor(AttributeValueParser.parseColor(value));
				}
				else {
					textView.setTextColor(
						AttributeValueParser.parseColorResource(textView.getContext(), value));
				}

				return true;
			}
			case "android:textColorHint": {
				if (value.startsWith("#")) {
					textView.setHintTextColor(AttributeValueParser.parseColor(value));
				}
				else {
					textView.setHintTextColor(
						AttributeValueParser.parseColorResource(textView.getContext(), value));
				}

				return true;
			}
			case "android:hint": {
				// A leading @ marks a string resource, resolved to an id and passed to
				// setHint(int). Any other value is literal text run through unescapeText.
				if (value.startsWith("@")) {
					textView.setHint(
						AttributeValueParser.parseResourceId(textView.getContext(), value));
				}
				else {
					textView.setHint(unescapeText(value));
				}

				return true;
			}
			case "android:text": {
				// As with the hint, a leading @ selects setText(int) with the resolved id.
				if (value.startsWith("@")) {
					textView.setText(AttributeValueParser.parseResourceId(textView.getContext(), value));
				}
				else {
					textView.setText(unescapeText(value));
				}

				return true;
			}
			case "android:textSize": {
				// The parsed dimension is passed as raw pixels, so any dp or sp conversion has to
				// happen inside parseDimension.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					AttributeValueParser.parseDimension(textView.getContext(), value));
				return true;
			}
			case "android:textStyle": {
				// Keeps the current typeface family and applies only the parsed style.
				textView.setTypeface(textView.getTypeface(), AttributeValueParser.parseTextStyle(value));
				return true;
			}
			default: {
				// Any other name returns false and leaves the view unchanged.
				return false;
			}
		}
	}
}
