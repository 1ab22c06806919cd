// Stand-in for the Flutter embedding's key-event response handler: told whether the framework handled the event.
package p2;

public interface t_2 {
    void b(boolean handled);
}
