/*
 * Interface for objects whose integer strength can be read and replaced, such as Shot.Info.
 */
package game;

//========================================================================
/**
 ヒットポイントやスラント値の代用クラス
*/
//========================================================================
public interface StrengthUsable
{
	public abstract int getStrength();
	public abstract void setStrength(int value);
}
