/*
 * Round-trips ScrollViewSavedState through a Parcel and checks that scrollPosition survives and
 * ends its toString.
 */
package app.scrollview

import android.os.Parcel
import android.view.AbsSavedState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScrollViewSavedStateTest {
    @Test fun parcelRoundTrip() {
        val parcel = Parcel.obtain()
        ScrollViewSavedState(AbsSavedState.EMPTY_STATE).apply { scrollPosition = 42 }.writeToParcel(parcel, 0)
        // Writing leaves the parcel at its end, so it is rewound before reading.
        parcel.setDataPosition(0)
        val state = ScrollViewSavedState.CREATOR.createFromParcel(parcel)
        assertEquals(42, state.scrollPosition)
        assertTrue(state.toString().endsWith(" scrollPosition=42}"))
    }
}
