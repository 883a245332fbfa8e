/*
 * Callbacks every enemy behavior implements, each given the ship's Ship.Info: setup, a per-update
 * action and teardown.
 */
package game;

//----------------------------------------------------------------------------
// Enemy module interface
//----------------------------------------------------------------------------
public interface EnemyModule {
    public void init(Ship.Info info);
    public void action(Ship.Info info);
    public void term(Ship.Info info);
}
