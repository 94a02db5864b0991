package ch.torrelin.mond.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import ch.torrelin.mond.R

/**
 * View binding for res/layout/activity_main.xml, written by hand as Gradle's view binding would
 * generate it (Maven has no view binding), with just the members MainActivity uses.
 */
class ActivityMainBinding private constructor(val root: LinearLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as LinearLayout)
    }
}
