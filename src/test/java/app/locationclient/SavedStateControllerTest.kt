/*
 * Covers three separate uses of SavedStateController. It attaches and restores saved state for a
 * fake lifecycle owner, decrypts with the cipher from a biometric result, and widens a bounds
 * array by points projected through a 4x4 matrix. Each test sets owner and registry to the objects
 * its role needs. In the last two, setting attached changes the outcome.
 */
package app.locationclient

import android.hardware.biometrics.BiometricPrompt.*
import android.os.Bundle
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.State.*
import app.biometric.*
import app.savedstate.*
import javax.crypto.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SavedStateControllerTest {
    // A minimal Lifecycle that is its own owner, with a settable state and no observer
    // bookkeeping, so each test picks the state that restore and attach see.
    class Owner(override var currentState: Lifecycle.State) : Lifecycle(), SavedStateOwner {
        override val lifecycle get() = this
        override fun addObserver(o: LifecycleObserver) {}
        override fun removeObserver(o: LifecycleObserver) {}
    }

    @Test fun attachesAndRestoresOnceAtInitialized() {
        // Returns the message of the IllegalStateException that the block must throw.
        fun misuse(block: () -> Unit) = assertThrows(IllegalStateException::class.java, block).message
        val owner = Owner(INITIALIZED)
        val saved = Bundle()
        val c = SavedStateController(owner)
        // The saved bundle sits under the key the registry reads, so restoredState must be that
        // very instance.
        c.restore(Bundle().apply { putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", saved) })
        val r = c.registry as StateRegistry
        // One restore on an INITIALIZED owner both attaches the controller and restores the
        // registry.
        assertTrue(c.attached && r.attached && r.restored && r.restoredState === saved)
        assertEquals("SavedStateRegistry was already restored.", misuse { c.restore(null) })
        assertEquals("SavedStateRegistry was already attached.", misuse { c.attach() })
        // Attaching to an owner that is already CREATED is refused.
        assertEquals("Restarter must be created only during owner's initialization stage",
            misuse { SavedStateController(Owner(CREATED)).attach() })
        val started = SavedStateController(owner).apply { attach() }
        owner.currentState = STARTED
        // Attached while INITIALIZED, but restoring after the owner reaches STARTED is refused.
        assertEquals("performRestore cannot be called when owner is STARTED", misuse { started.restore(null) })
    }

    @Test fun biometricResultDecryptsOrFails() {
        val ctx = RuntimeEnvironment.getApplication()
        val key = { KeyGenerator.getInstance("AES").generateKey() }
        val store = CipherStore(key(), "s")
        // The PIN is stored encrypted, so only a decrypt-mode cipher from the same key recovers
        // it.
        store.encrypt(ctx, store.cipher(ctx, Cipher.ENCRYPT_MODE), "pin")
        val got = mutableListOf<Any?>()
        val c = SavedStateController().apply { registry = BiometricHelper(ctx, store, lazyOf(0)) }
        c.owner = object : BiometricResultCallback {
            override fun onResult(r: Any?) { got += r }
            override fun onError(e: Exception) { got += e }
        }
        // Wraps a decrypt-mode cipher from the given store in the result a biometric prompt would
        // deliver.
        val prompt = { s: CipherStore -> AuthenticationResult(CryptoObject(s.cipher(ctx, Cipher.DECRYPT_MODE)), 1) }
        c.onResult(prompt(store))
        val wrong = CipherStore(key(), "s")
        // A cipher from a different key fails to decrypt. While not attached, this is reported as
        // an exception with a fixed message; once attached, the raw AEADBadTagException reaches
        // onError.
        c.onResult(prompt(wrong))
        c.attached = true
        c.onResult(prompt(wrong))
        assertEquals("pin", got[0])
        assertEquals("Biometric key decrypt failed after successful authentication", (got[1] as Exception).message)
        assertTrue(got[2] is AEADBadTagException)
    }

    @Test fun extendBoundsProjectsPoints() {
        val m = DoubleArray(16).also { it[0] = 1.0; it[5] = 1.0; it[15] = 1.0 }
        val b = doubleArrayOf(1.0, 1.0, 1.0, 1.0)
        val c = SavedStateController().apply { owner = m; registry = b }
        // With m[15] at 1 the point maps to itself. x 3 raises b[1] from 1 to 3 and y -2 lowers
        // b[2] to -2, so b reads as min x, max x, min y, max y.
        c.extendBounds(3.0, -2.0)
        assertEquals(listOf(1.0, 3.0, -2.0, 1.0), b.toList())
        m[15] = 2.0
        // With m[15] at 2 the point (8, 8) lands at (4, 4), halved by the homogeneous w, raising
        // b[1] and b[3] to 4.
        c.extendBounds(8.0, 8.0)
        assertEquals(listOf(1.0, 4.0, -2.0, 4.0), b.toList())
        c.attached = true
        // Once attached, (5, 5) is used without projection even though m[15] is still 2.
        c.extendBounds(5.0, 5.0)
        assertEquals(listOf(1.0, 5.0, -2.0, 5.0), b.toList())
    }
}
