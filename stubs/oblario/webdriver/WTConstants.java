// Stand-in for the 3D engine (not rebuilt here): the engine's constants; the project uses none.
package oblario.webdriver;

public interface WTConstants
{
}
