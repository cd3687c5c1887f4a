// Stand-in for svgandroid: parses SVG text with the served androidsvg library
// (com.caverock.androidsvg). Text that does not parse throws IllegalArgumentException.
package com.larvalabs.svgandroid;

import com.caverock.androidsvg.SVGParseException;

public class SVGParser {
    private SVGParser() {
    }

    public static SVG getSVGFromString(String svgData) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromString(svgData));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("SVG parse error", e);
        }
    }
}
