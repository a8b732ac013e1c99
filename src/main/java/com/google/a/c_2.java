package com.google.a;

import java.lang.reflect.Field;
import java.util.Locale;

/**
  * Common strategies for translating a field's name.
  */
public enum c_2 implements d_2 {

    /** Preserves the identity of the field name. eg: keepThisName -> keepThisName */
    IDENTITY {
        @Override
        public String a(Field f) {
            return f.getName();
        }
    },
    /** Makes sure that the first letter is always uppercase. eg: keepThisName -> KeepThisName */
    UPPER_CAMEL_CASE {
        @Override
        public String a(Field f) {
            return upperCaseFirstLetter(f.getName());
        }
    },
    /** Uppercases the first letter and separates words by spaces. eg: keepThisName -> Keep This Name */
    UPPER_CAMEL_CASE_WITH_SPACES {
        @Override
        public String a(Field f) {
            return upperCaseFirstLetter(separateCamelCase(f.getName(), " "));
        }
    },
    /** Converts to lowercase separated by underscores. eg: keepThisName -> keep_this_name */
    LOWER_CASE_WITH_UNDERSCORES {
        @Override
        public String a(Field f) {
            return separateCamelCase(f.getName(), "_").toLowerCase(Locale.ENGLISH);
        }
    },
    /** Converts to lowercase separated by dashes. eg: keepThisName -> keep-this-name */
    LOWER_CASE_WITH_DASHES {
        @Override
        public String a(Field f) {
            return separateCamelCase(f.getName(), "-").toLowerCase(Locale.ENGLISH);
        }
    };

    // Uppercases the first letter, keeping any leading non-letter characters
    static String upperCaseFirstLetter(String fieldName) {
        StringBuilder fieldNameBuilder = new StringBuilder();

        int index = 0;
        // An empty name throws here, because charAt(0) is read before any length check.
        char firstCharacter = fieldName.charAt(index);

        // The loop stops at the last character even if it is not a letter. For example, "_a"
        // becomes "_A", and "__" stays "__".
        while (index < fieldName.length() - 1) {
          if (Character.isLetter(firstCharacter)) {
            break;
          }

          fieldNameBuilder.append(firstCharacter);
          firstCharacter = fieldName.charAt(++index);
        }

        if (index == fieldName.length()) {
          return fieldNameBuilder.toString();
        }

        if (!Character.isUpperCase(firstCharacter)) {
          char upperCased = Character.toUpperCase(firstCharacter);
          ++index;
          String modifiedTarget = (index < fieldName.length())
              ? upperCased + fieldName.substring(index)
              : String.valueOf(upperCased);
          return fieldNameBuilder.append(modifiedTarget).toString();
        } else {
          // An already uppercase first letter returns the name unchanged, leading characters
          // included.
          return fieldName;
        }
    }

    // Inserts the separator before each uppercase character except at the start
    static String separateCamelCase(String s, String separator) {
        StringBuilder translation = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char character = s.charAt(i);
            // No separator goes before the first character, and each capital gets its own:
            // keepThisName becomes keep_This_Name before lowercasing, and aURL becomes a_U_R_L.
            if (Character.isUpperCase(character) && translation.length() != 0) {
                translation.append(separator);
            }
            translation.append(character);
        }
        return translation.toString();
    }
}
