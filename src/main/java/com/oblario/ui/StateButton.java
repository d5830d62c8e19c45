package com.oblario.ui;

import com.oblario.data.DataStorage;

import java.awt.Color;

import unnamed.Main;

import oblario.webdriver.WTBitmap;
import oblario.webdriver.WTDrop;

/**
 * This button has many states and flips from one to the next everytime the button is clicked.
 */
public class StateButton extends DropButton
{
	private String m_strImagePath;
	private String m_strAlphaPath;
	private String m_strColorKey = "";
	private boolean m_fInitialized;
        private boolean m_fUsePixels;
        private float m_fLoadWidth = 0.0f;
        private float m_fLoadHeight = 0.0f;

	private int m_iState;
	private int m_iNumStates;
	private float[][] m_rgsStateUvs;
	// the camera drop made on each attach, taken off on detach and destroy
	private WTDrop m_pStateDrop;

	/**
	 * Called when the mouse moves over this button; does nothing.
	 */
	protected void onMouseOver()
	{
	}

	protected boolean getInit()
	{
		return m_fInitialized;
	}

	protected void onKeyEvent(int keyHit, boolean shift)
	{
	}

	/**
	 * Returns the current state of this button.
	 *
	 * @return State
	 */
	public int getState()
	{
		return m_iState;
	}

	/**
	 * Sets the current state of this button.
	 *
	 * @param p_iState
	 */
	public void setState(int p_iState)
	{
		// Out-of-range states are ignored, but the texture rectangle is still refreshed for the
		// current state.
		if (p_iState >= 0 && p_iState < m_iNumStates)
			m_iState = p_iState;
		updateUvs();
	}

	protected String getImagePath()
	{
		return m_strImagePath;
	}

	/**
	 * Constructor.
	 */
	public StateButton()
	{
		super();
		m_fInitialized = false;
	}

	/**
	 * Called when the button is deactivated.
	 */
	protected void onDeactivate()
	{
	}

	public void cycleState()
	{
		// Wraps to 0 after the last state. For example, with 3 states: 0, 1, 2, 0.
		m_iState++;
		if (m_iState >= m_iNumStates)
			m_iState = 0;
		updateUvs();
	}

	/**
	 * Called on every frame to update this button.
	 *
	 * @param p_sDeltaTime
	 */
	protected void onUpdate(float p_sDeltaTime)
	{
	}

	protected void onDestroy()
	{
		super.onDestroy();
		m_fInitialized = false;
		Main.camera.removeDrop(m_pStateDrop);
	}

	protected void onDetach()
	{
		super.onDetach();
		Main.camera.removeDrop(m_pStateDrop);
		m_pStateDrop = null;
	}

	protected String getColorKey()
	{
		return m_strColorKey;
	}

	/**
	 * Called whenever this button is attached to an interface.  It loads the button's bitmap,
	 * applies the color key and attaches it to the foreground drop.
	 */
	protected void onAttach()
	{
		// Nothing is attached if parsing failed in onInit.
		if (!m_fInitialized)
			return;
		super.onAttach();

    	WTBitmap p_pBitmap = null;

    	if (m_strImagePath != null) {
        	if (m_strAlphaPath != null)
            	p_pBitmap = getManager().getAlpha(m_strImagePath, m_strAlphaPath, false);
        	else
            	p_pBitmap = getManager().getBitmap(m_strImagePath);
        	// colorKey is parsed with Color.decode, so it must be a number such as "0xFF00FF" or
        	// "#FF00FF". Any other value throws.
        	if (m_strColorKey != null) {
            	Color p_cColor = Color.decode(m_strColorKey.trim());
            	p_pBitmap.setColorKey(p_cColor.getRed(), p_cColor.getGreen(), p_cColor.getBlue());
        	}

        	WTDrop p_pForeDrop = getForeDrop();
        	// The foreground drop is taken off its old bitmap before being attached to this
        	// button's image.
        	p_pForeDrop.detach();
        	p_pForeDrop.attach(p_pBitmap);
        	p_pForeDrop.setFiltering(false);
        	p_pForeDrop.make3d(true);
        	WTDrop p_pDrop = m_pStateDrop = Main.camera.addDrop(p_pBitmap, true);
        	p_pDrop.setSize(getWidth(), getHeight());
        	p_pDrop.setTextureRect(m_rgsStateUvs[0][0], m_rgsStateUvs[0][1], m_rgsStateUvs[0][2], m_rgsStateUvs[0][3]);
        	// Applies the texture rectangle of the current state, overriding the state-0 rectangle
        	// set on the extra drop just above.
        	updateUvs();
    	}
	}

	protected void onActivate()
	{
	}

	/**
	 * Returns true if the button is loaded and parsed.
	 */
	public boolean isLoaded()
	{
		return m_fInitialized;
	}

	protected String getAlphaPath()
	{
		return m_strAlphaPath;
	}

	/**
	 * Called when the button is clicked and cycles through the states.
	 */
	public void onClick()
	{
		cycleState();
	}

	/**
	 * This is called whenever the button is being parsed and initialized.  It assumes a dropButton
	 * type of button.
	 */
	protected void onInit(Button p_pParent, InterfaceMgr p_oMgr, DataStorage p_pDataStorage)
	{
    	try {
        	super.onInit(p_pParent, p_oMgr, p_pDataStorage);

        	m_strImagePath = p_pDataStorage.getValueAsString("image");

        	m_strAlphaPath = p_pDataStorage.getValueAsString("alpha");

        	m_strColorKey = p_pDataStorage.getValueAsString("colorKey");
                
                // With usePixels set, the state coordinates are read as pixels and the image size
                // is used to turn them into 0..1 texture coordinates.
                m_fUsePixels = p_pDataStorage.getValueAsBoolean("usePixels");
                
                if(m_fUsePixels) {
                    m_fLoadHeight = p_pDataStorage.getValueAsInt("imageHeight");
                    m_fLoadWidth = p_pDataStorage.getValueAsInt("imageWidth");
                }

        	m_iNumStates = p_pDataStorage.getValueAsInt("numStates");
        	m_rgsStateUvs = new float[m_iNumStates][4];

        	int i;
        
        	for (i = 0; i < m_iNumStates; i++) {
            	m_rgsStateUvs[i][0] = p_pDataStorage.getValueAsFloat("state" + i + "_u0");

            	m_rgsStateUvs[i][1] = p_pDataStorage.getValueAsFloat("state" + i + "_v0");

            	m_rgsStateUvs[i][2] = p_pDataStorage.getValueAsFloat("state" + i + "_u1");

            	m_rgsStateUvs[i][3] = p_pDataStorage.getValueAsFloat("state" + i + "_v1");
            
                if(m_fUsePixels) {
                    // pixel coordinates: size the hotspot for the initial state, then normalize
                    // to texture space
                    if (i == m_iState) {
                        getShape().setSize((int)(m_rgsStateUvs[i][2] - m_rgsStateUvs[i][0]), (int)(m_rgsStateUvs[i][3] - m_rgsStateUvs[i][1]));
                        getShape().setPosition((int)(m_rgsStateUvs[i][0]), (int)(m_rgsStateUvs[i][1]));
                    }
                    m_rgsStateUvs[i][0] /= m_fLoadWidth;
                    m_rgsStateUvs[i][2] /= m_fLoadWidth;
                    m_rgsStateUvs[i][1] /= m_fLoadHeight;
                    m_rgsStateUvs[i][3] /= m_fLoadHeight;
                }
                
        	}

        	// Requests the bitmap ahead of time so that onAttach finds it already loaded.
        	if (m_strImagePath != null) {
            	if (m_strAlphaPath != null)
                	getManager().getAlpha(m_strImagePath, m_strAlphaPath, false);
            	else
                	getManager().getBitmap(m_strImagePath);
        	}
        
        	m_iState = 0;

        	// Only set when parsing succeeds; any exception leaves the button uninitialized, so
        	// onAttach and updateUvs do nothing.
        	m_fInitialized = true;
    	} catch (Exception e) {
        	e.printStackTrace();
    	}
	}

	protected void onMouseOut()
	{
	}

	/**
	 * Returns the maximum number of states for this button.
	 *
	 * @return stateCount
	 */
	public int getStateCount()
	{
		return m_iNumStates;
	}

	private void updateUvs()
	{
		if (!m_fInitialized)
			return;

    	WTDrop p_pForeDrop = getForeDrop();
    	// The texture rectangle can only be applied once a foreground drop exists.
    	if (p_pForeDrop == null)
        	return;

    	p_pForeDrop.setTextureRect(m_rgsStateUvs[m_iState][0], m_rgsStateUvs[m_iState][1], m_rgsStateUvs[m_iState][2], m_rgsStateUvs[m_iState][3]);
	}
}
