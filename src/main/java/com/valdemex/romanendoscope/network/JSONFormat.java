/*
 * Pretty-prints JSON or XML text by inserting newlines and four-space indents into a copy. It
 * makes two passes over the original string: the first breaks around JSON brackets and commas, and
 * the second breaks between XML tags. Both passes share offset, the number of characters inserted
 * so far, which maps a source index to its place in the builder. They also share number, the
 * current indent width. An empty input returns null.
 */
package com.valdemex.romanendoscope.network;

public class JSONFormat {
    public static String format(String sourceString) {
        StringBuilder sb = new StringBuilder(sourceString);
        int offset = 0;
        int number = 0;

        if (sourceString.equals("")) {
            return null;
        }

        //按JSON括号和逗号换行缩进，offset记录已插入的字符数
        for (int i = 0; i < sourceString.length(); i++) {
            if (sourceString.charAt(i) == '{' || sourceString.charAt(i) == '[') {
                // An opener raises the indent and breaks after itself, while a closer lowers it
                // and breaks before itself. For example, {"a":1} becomes "{", then four spaces and
                // "a":1, then "}" on its own line.
                number += 4;
                sb.insert(i + offset + 1, "\n" + generateBlank(number));
            } else if (sourceString.charAt(i) == '}' || sourceString.charAt(i) == ']') {
                number -= 4;
                sb.insert(i + offset, "\n" + generateBlank(number));
            } else if (sourceString.charAt(i) == ',') {
                sb.insert(i + offset + 1, "\n" + generateBlank(number));
            } else {
                continue;
            }
            // Each insertion is a newline plus number spaces, so offset grows by number + 1. For a
            // closer, number has already been lowered to match.
            offset += number + 1;
        }

        //按XML标签换行缩进
        boolean isDeclaration = false;
        boolean hasSlash = false;
        boolean hasSpace = false;
        for (int i = 0; i < sourceString.length(); i++) {
            char c = sourceString.charAt(i);
            // An XML declaration starts a new, deeper line, and isDeclaration stops the next tag
            // from indenting again.
            if (c == '<' && sourceString.charAt(i + 1) == '?') {
                number += 4;
                sb.insert(i + offset, "\n" + generateBlank(number));
                offset += number + 1;
                isDeclaration = true;
            } else if (c == '<') {
                // A tag only gets a new line when it directly follows '>', so a tag after text
                // stays on the same line. A closing tag there lowers the indent. Any other tag
                // there indents deeper, unless the previous tag was a declaration, or contained
                // '/' or '?' but no space.
                if (i > 0 && sourceString.charAt(i - 1) == '>' && sourceString.charAt(i + 1) == '/') {
                    number -= 4;
                    sb.insert(i + offset, "\n" + generateBlank(number));
                    offset += number + 1;
                } else if (i > 0 && sourceString.charAt(i - 1) == '>') {
                    if (!isDeclaration && (!hasSlash || hasSpace)) {
                        number += 4;
                    }
                    sb.insert(i + offset, "\n" + generateBlank(number));
                    offset += number + 1;
                }
                // The flags describe only the text since the last '<', so they reset at each one.
                isDeclaration = false;
                hasSlash = false;
                hasSpace = false;
            } else if (c == '/' || c == '?') {
                hasSlash = true;
            } else if (c == ' ') {
                hasSpace = true;
            }
        }

        return sb.toString();
    }

    private static String generateBlank(int num) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < num; i++) {
            str.append(" ");
        }
        return str.toString();
    }

}
