package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Icon glyph: a hexadecimal code point and the font it belongs to.
 */
public class Icon {

    @SerializedName("code")
    String code;

    @SerializedName("font")
    String font;

    public String getCode() {

        return code;
    }

    // Converts a code such as "#0xe001" into the matching character.
    public String getCodeChar() {

        String result = code.replace("#0x", "");
        // Parsed as base 16, so "#0xe001" gives 57345. A null or non-hex code throws.
        int chr = Integer.parseInt(result,16);
        // The cast keeps only the low 16 bits, so code points above 0xFFFF are not preserved.
        return String.valueOf((char)chr);
    }


    public void setCode(String code) {
        this.code = code;
    }

    public String getFont(){
        return font;
    }

    public void setFont(String font){
        this.font = font;
    }


}
