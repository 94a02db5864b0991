package ch.torrelin.mond

import android.widget.ListView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: Robolectric hosts MainActivity as the device would (create, start, resume) and every
 * row of its list is printed. Run with `mvn -B -q test -Dtest=MainActivityStart`.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        val liste = activity.findViewById<ListView>(R.id.lvTodoList)
        for (i in 0 until liste.adapter.count) println("Zeile $i: ${liste.adapter.getItem(i)}\n")
    }
}
