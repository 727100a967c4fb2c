// A small working replacement, written for this project, of the outside library ihsg
// patternlocker's OnPatternChangeListener, with only the members the app calls.
package com.github.ihsg.patternlocker;

import java.util.List;

/** Told about a pattern being drawn on a {@link PatternLockerView}; cells are numbered 0..8. */
public interface OnPatternChangeListener {

    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitList);

    void onComplete(PatternLockerView view, List<Integer> hitList);

    void onClear(PatternLockerView view);
}
