/*
 * Holds a 4x3 affine transform: rows 0–2 carry three basis columns (right in column 0, up in
 * column 1, forward in column 2) and row 3 carries the translation. Static helpers multiply,
 * invert and apply these matrices to cVector values. Each helper that could read and write the
 * same object builds its answer in a static scratch matrix or vector and copies it out only at the
 * end, so an output argument may alias an input. That scratch state is shared by every instance,
 * so calls must not run on different threads at once. Incremental rotations count themselves and
 * periodically rescale the basis columns.
 */
package Utils.Geom;

import java.io.Serializable;

public final class cMatrix implements Serializable
{
  /**
   * The check is a strict greater-than, so the 51st incremental rotation rescales the basis and
   * resets the count to zero.
   */
  private final static int  MAX_ERROR = 50;
  /**
   * Per instance: the copy constructor starts it at zero, and copy() leaves the target's count
   * unchanged.
   */
  private       int         error_count = 0;
  /**
   * A new matrix is all zeros, not identity, so call MakeIdentity before applying rotations to it.
   */
  protected     float       data[][] = new float[4][3];

  /**
   * These scratch objects let callers pass the same matrix or vector as both input and output.
   * normalize and every transform overwrite tempVector.
   */
  private static final cMatrix  tempMatrix = new cMatrix();
  private static final cMatrix  r_matrix = new cMatrix(); 
  private static final cVector  tempVector = new cVector();
  private static final cVector  a_vector = new cVector();
  private static final cVector  b_vector = new cVector();

  public final void setTranslation(cVector vec) 
  { 
    data[3][0] = vec.x;
    data[3][1] = vec.y;
    data[3][2] = vec.z;

  }

  public final void getForward(cVector vec)  { vec.x=data[0][2]; vec.y=data[1][2]; vec.z=data[2][2]; }
  public final void getTranslation(cVector vec)  { vec.x=data[3][0]; vec.y=data[3][1]; vec.z=data[3][2];}
  public final void setForward(cVector vec) { data[0][2]=vec.x; data[1][2]=vec.y; data[2][2]=vec.z;  }
  public cMatrix()
  { }

  public cMatrix(cMatrix matrix)
  {
    System.arraycopy(matrix.data[0],0,this.data[0],0,3);
    System.arraycopy(matrix.data[1],0,this.data[1],0,3);
    System.arraycopy(matrix.data[2],0,this.data[2],0,3);
    System.arraycopy(matrix.data[3],0,this.data[3],0,3);
  }

  public final void getUp(cVector vec) { vec.x=data[0][1]; vec.y=data[1][1]; vec.z=data[2][1];}
  public final void setUp(cVector vec) { data[0][1]=vec.x; data[1][1]=vec.y; data[2][1]=vec.z; }
  public final void getRight(cVector vec) { vec.x=data[0][0]; vec.y=data[1][0]; vec.z=data[2][0];  }
  public final void setRight(cVector vec) { data[0][0]=vec.x; data[1][0]=vec.y; data[2][0]=vec.z; }

  // rotates about the specified axis by the specified number of degrees
  public final void setRotation(float x, float y, float z, float r)
  {
    // x!=x is true only for NaN, so a NaN axis component or a zero angle leaves the matrix
    // untouched.
    if( x!=x || y!=y || z!=z || r==0) { return; }

    double rads = r*(Math.PI/180.0);

    // Builds a quaternion from half the angle. Example: axis (0,0,1) with r=90 gives
    // (0,0,0.7071,0.7071).
    float sa=(float)Math.sin(rads*0.5);
    float ca=(float)Math.cos(rads*0.5);
    float t_x=sa * x;
    float t_y=sa * y;
    float t_z=sa * z;
    float t_r=ca;

    // Dividing by the length makes the quaternion unit even when the axis is not; the zero check
    // guards that division.
    float dist = (float) Math.sqrt( t_x*t_x + t_y*t_y +t_z*t_z +t_r*t_r);
    if( dist == 0 ) { return; }

    t_x /=dist;
    t_y /=dist;
    t_z /=dist;
    t_r /=dist;
                
    // Expands the quaternion into r_matrix, whose translation row is never written and stays zero.
    // The example quaternion gives data[0][0]=0, data[0][1]=-1, data[1][0]=1, data[1][1]=0 and
    // data[2][2]=1, a quarter turn about z.
    r_matrix.data[0][0]=1.0f-2.0f*t_y*t_y-2.0f*t_z*t_z; r_matrix.data[0][1]=2.0f*t_x*t_y-2.0f*t_z*t_r;      r_matrix.data[0][2]=2.0f*t_x*t_z+2.0f*t_y*t_r;
    r_matrix.data[1][0]=2.0f*t_x*t_y+2.0f*t_z*t_r;            r_matrix.data[1][1]=1.0f-2.0f*t_x*t_x-2.0f*t_z*t_z; r_matrix.data[1][2]=2.0f*t_y*t_z-2.0f*t_x*t_r;
    r_matrix.data[2][0]=2.0f*t_x*t_z-2.0f*t_y*t_r;            r_matrix.data[2][1]=2.0f*t_y*t_z+2.0f*t_x*t_r;      r_matrix.data[2][2]=1.0f-2.0f*t_x*t_x-2.0f*t_y*t_y;
    
    // Because r_matrix has zero translation, this multiplication rotates the existing translation
    // row as well.
    MatrixMultiply(this,r_matrix,this);
    if( ++error_count > MAX_ERROR ) { error_count = 0; normalize(); } 
  }

  /**
   * Transposes the 3x3 part and sets each new translation component to the negated dot product of
   * the old translation with the matching old row. This is the inverse only while the 3x3 part is
   * orthonormal. The answer passes through tempMatrix, so result may be matrix itself; a null
   * result discards it.
   */
  public static final void MatrixInverse(cMatrix matrix, cMatrix result) 
  { 
    tempMatrix.data[0][0] = matrix.data[0][0];
    tempMatrix.data[0][1] = matrix.data[1][0];
    tempMatrix.data[0][2] = matrix.data[2][0];

    tempMatrix.data[1][0] = matrix.data[0][1];
    tempMatrix.data[1][1] = matrix.data[1][1];
    tempMatrix.data[1][2] = matrix.data[2][1];

    tempMatrix.data[2][0] = matrix.data[0][2];
    tempMatrix.data[2][1] = matrix.data[1][2];
    tempMatrix.data[2][2] = matrix.data[2][2];

    tempMatrix.data[3][0] = -(matrix.data[3][0] * matrix.data[0][0] + matrix.data[3][1] * matrix.data[0][1] + matrix.data[3][2] * matrix.data[0][2]);
    tempMatrix.data[3][1] = -(matrix.data[3][0] * matrix.data[1][0] + matrix.data[3][1] * matrix.data[1][1] + matrix.data[3][2] * matrix.data[1][2]);
    tempMatrix.data[3][2] = -(matrix.data[3][0] * matrix.data[2][0] + matrix.data[3][1] * matrix.data[2][1] + matrix.data[3][2] * matrix.data[2][2]);

    if(result != null) 
    { 
      System.arraycopy(tempMatrix.data[0],0,result.data[0],0,3);
      System.arraycopy(tempMatrix.data[1],0,result.data[1],0,3);
      System.arraycopy(tempMatrix.data[2],0,result.data[2],0,3);
      System.arraycopy(tempMatrix.data[3],0,result.data[3],0,3);
    } 
  }


  /**
   * Allocates a new matrix; the overload below resets an existing one in place.
   */
  public static final cMatrix MakeIdentity()
  {
    cMatrix matrix = new cMatrix();

    matrix.data[0][0]=1.0f;
    matrix.data[0][1]=0.0f; 
    matrix.data[0][2]=0.0f; 

    matrix.data[1][0]=0.0f;      
    matrix.data[1][1]=1.0f; 
    matrix.data[1][2]=0.0f;

    matrix.data[2][0]=0.0f;                  
    matrix.data[2][1]=0.0f;
    matrix.data[2][2]=1.0f;
                
    matrix.data[3][0]=matrix.data[3][1]=matrix.data[3][2]=0.0f;

    return matrix;
  }
  
  public static final void MakeIdentity(cMatrix matrix)
  {
    matrix.data[0][0]=1.0f;
    matrix.data[0][1]=0.0f; 
    matrix.data[0][2]=0.0f; 

    matrix.data[1][0]=0.0f;      
    matrix.data[1][1]=1.0f; 
    matrix.data[1][2]=0.0f;

    matrix.data[2][0]=0.0f;                  
    matrix.data[2][1]=0.0f;
    matrix.data[2][2]=1.0f;
                
    matrix.data[3][0]=matrix.data[3][1]=matrix.data[3][2]=0.0f;

  }



  /**
   * Scales each column to unit length independently, without making the columns perpendicular
   * again.
   */
  public final void normalize()
  {
    cVector stackEntry = tempVector;
        
    getUp(stackEntry);
    stackEntry.normalize();
    setUp(stackEntry);

    getRight(stackEntry);
    stackEntry.normalize();
    setRight(stackEntry);

    getForward(stackEntry);
    stackEntry.normalize();
    setForward(stackEntry);
  }        

  /**
   * Each output component is a 3x3 row dotted with vec plus the matching translation entry. A null
   * out discards the result.
   */
  public static final void Transform4x3(cMatrix xform, cVector vec, cVector out)
  {
    cVector tempVec = tempVector;

    tempVec.x = (xform.data[0][0] * vec.x + xform.data[0][1] * vec.y + xform.data[0][2] * vec.z + xform.data[3][0]);
    tempVec.y = (xform.data[1][0] * vec.x + xform.data[1][1] * vec.y + xform.data[1][2] * vec.z + xform.data[3][1]);
    tempVec.z = (xform.data[2][0] * vec.x + xform.data[2][1] * vec.y + xform.data[2][2] * vec.z + xform.data[3][2]);

    if(out != null) { out.copy(tempVec); }
  }

  /**
   * The 3x3 parts multiply as m1 times m2. For the translation, m1's translation is passed through
   * m2's 3x3 and m2's translation is added. Because tempMatrix holds the answer until the copy,
   * out may be m1 or m2.
   */
  public static final void MatrixMultiply(cMatrix m1, cMatrix m2, cMatrix out)
  {
    tempMatrix.data[0][0] = m1.data[0][0] * m2.data[0][0] + m1.data[0][1] * m2.data[1][0] + m1.data[0][2] * m2.data[2][0];
    tempMatrix.data[0][1] = m1.data[0][0] * m2.data[0][1] + m1.data[0][1] * m2.data[1][1] + m1.data[0][2] * m2.data[2][1];
    tempMatrix.data[0][2] = m1.data[0][0] * m2.data[0][2] + m1.data[0][1] * m2.data[1][2] + m1.data[0][2] * m2.data[2][2];

    tempMatrix.data[1][0] = m1.data[1][0] * m2.data[0][0] + m1.data[1][1] * m2.data[1][0] + m1.data[1][2] * m2.data[2][0];
    tempMatrix.data[1][1] = m1.data[1][0] * m2.data[0][1] + m1.data[1][1] * m2.data[1][1] + m1.data[1][2] * m2.data[2][1];
    tempMatrix.data[1][2] = m1.data[1][0] * m2.data[0][2] + m1.data[1][1] * m2.data[1][2] + m1.data[1][2] * m2.data[2][2];

    tempMatrix.data[2][0] = m1.data[2][0] * m2.data[0][0] + m1.data[2][1] * m2.data[1][0] + m1.data[2][2] * m2.data[2][0];
    tempMatrix.data[2][1] = m1.data[2][0] * m2.data[0][1] + m1.data[2][1] * m2.data[1][1] + m1.data[2][2] * m2.data[2][1];
    tempMatrix.data[2][2] = m1.data[2][0] * m2.data[0][2] + m1.data[2][1] * m2.data[1][2] + m1.data[2][2] * m2.data[2][2];

    tempMatrix.data[3][0] = m1.data[3][0] * m2.data[0][0] + m1.data[3][1] * m2.data[1][0] + m1.data[3][2] * m2.data[2][0] + m2.data[3][0];
    tempMatrix.data[3][1] = m1.data[3][0] * m2.data[0][1] + m1.data[3][1] * m2.data[1][1] + m1.data[3][2] * m2.data[2][1] + m2.data[3][1];
    tempMatrix.data[3][2] = m1.data[3][0] * m2.data[0][2] + m1.data[3][1] * m2.data[1][2] + m1.data[3][2] * m2.data[2][2] + m2.data[3][2];
    
    if(out != null) 
    { 
      System.arraycopy(tempMatrix.data[0],0,out.data[0],0,3);
      System.arraycopy(tempMatrix.data[1],0,out.data[1],0,3);
      System.arraycopy(tempMatrix.data[2],0,out.data[2],0,3);
      System.arraycopy(tempMatrix.data[3],0,out.data[3],0,3);
    } 
  }

  public final void copy(cMatrix matrix) {
    System.arraycopy(matrix.data[0],0,data[0],0,3);
    System.arraycopy(matrix.data[1],0,data[1],0,3);
    System.arraycopy(matrix.data[2],0,data[2],0,3);
    System.arraycopy(matrix.data[3],0,data[3],0,3);
  }

  public final void invert() {
    MatrixInverse(this,this);
  }

  /**
   * Rotates the current right and up columns in place rather than replacing the matrix. The old
   * entries are saved first because each new value needs both old values of its pair.
   */
  public final void setYRotation( float r)
  {
    float dat00=data[0][0];
    float dat20=data[2][0];
    float dat01=data[0][1];
    float dat21=data[2][1];
    
    // The angle is negated and then its sine is negated again, so temp2 ends up as the sine of the
    // original angle.
    r=r*(float)Math.PI/180.0f;
    r=-r;

    float temp=(float)Math.cos(r); 
    float temp2=-(float)Math.sin(r);
    data[0][0]=temp*dat00+temp2*dat20;
    data[2][0]=-temp2*dat00+temp*dat20;
    data[0][1]=temp*dat01+temp2*dat21;
    data[2][1]=-temp2*dat01+temp*dat21;

    // Forward becomes right crossed with up, written out by component. Right is then rebuilt from
    // up and forward, so all three columns are perpendicular again.
    data[0][2]=data[1][0]*data[2][1]-data[2][0]*data[1][1];
    data[1][2]=data[2][0]*data[0][1]-data[0][0]*data[2][1];
    data[2][2]=data[0][0]*data[1][1]-data[0][1]*data[1][0]; 

    getUp(a_vector);
    getForward(b_vector);
          
    tempVector.makeCrossProduct(a_vector,b_vector);
    setRight(tempVector);

    if( ++error_count > MAX_ERROR ) { error_count = 0; normalize(); } 
  }

  public final void setXRotation( float r)
  {
    float dat10=data[1][0];
    float dat20=data[2][0];
    float dat11=data[1][1];
    float dat21=data[2][1];
    
    r=r*(float)Math.PI/180.0f;
    r=-r;

    float temp=(float)Math.cos(r); 
    // Unlike setYRotation, temp2 here is the sine of the negated angle, so the mixing sign
    // differs.
    float temp2=(float)Math.sin(r);
    data[1][0]=temp*dat10+temp2*dat20;
    data[2][0]=-temp2*dat10+temp*dat20;
    data[1][1]=temp*dat11+temp2*dat21;
    data[2][1]=-temp2*dat11+temp*dat21;
    
    // rebuild the forward vector
    
    data[0][2]=data[1][0]*data[2][1]-data[2][0]*data[1][1];
    data[1][2]=data[2][0]*data[0][1]-data[0][0]*data[2][1];
    data[2][2]=data[0][0]*data[1][1]-data[0][1]*data[1][0]; 

    getUp(a_vector);
    getForward(b_vector);
          
    tempVector.makeCrossProduct(a_vector,b_vector);
    setRight(tempVector);

    if( ++error_count > MAX_ERROR ) { error_count = 0; normalize(); } 
  }

  /**
   * Example starting from identity with r=90: temp=0 and temp2=-1 give right (0,1,0) and up
   * (-1,0,0), and forward is rebuilt as (0,0,1).
   */
  public final void setZRotation(float r)
  {
    float dat00=data[0][0];
    float dat01=data[0][1];
    float dat10=data[1][0];
    float dat11=data[1][1];
    
    r=r*(float)Math.PI/180.0f;
    r=-r;

    float temp=(float)Math.cos(r); 
    float temp2=(float)Math.sin(r);
    data[0][0]=temp*dat00+temp2*dat10;
    data[1][0]=-temp2*dat00+temp*dat10;
    data[0][1]=temp*dat01+temp2*dat11;
    data[1][1]=-temp2*dat01+temp*dat11;

    data[0][2]=data[1][0]*data[2][1]-data[2][0]*data[1][1];
    data[1][2]=data[2][0]*data[0][1]-data[0][0]*data[2][1];
    data[2][2]=data[0][0]*data[1][1]-data[0][1]*data[1][0]; 

    getUp(a_vector);
    getForward(b_vector);
          
    tempVector.makeCrossProduct(a_vector,b_vector);
    setRight(tempVector);

    if( ++error_count > MAX_ERROR ) { error_count = 0; normalize(); } 
  }



  /**
   * Like Transform4x3 but without the translation row, for directions.
   */
  public static final void Transform3x3(cMatrix m, cVector vec, cVector out)
  {
    // temporary variable to avoid obliteration
    cVector tempVec = tempVector;

    tempVec.x = (m.data[0][0] * vec.x + m.data[0][1] * vec.y + m.data[0][2] * vec.z);
    tempVec.y = (m.data[1][0] * vec.x + m.data[1][1] * vec.y + m.data[1][2] * vec.z);
    tempVec.z = (m.data[2][0] * vec.x + m.data[2][1] * vec.y + m.data[2][2] * vec.z);

    if(out != null) { out.copy(tempVec); }
  }

  public final void transform3x3Vector(cVector vector)
  {
    Transform3x3(this, vector, vector);
  }

  /**
   * Writes only four entries, so the result is a pure y rotation only if the rest already hold
   * identity values. Example: r=90 sets data[0][2]=1 and data[2][0]=-1.
   */
  public final void makeYRotation(float r)
  {
    float drad = r * (float)Math.PI/180.0f;
                
    float cos = (float) Math.cos (drad);
    float sin = (float) Math.sin (drad);
                
    data[0][0] = cos; data[0][2] =  sin;
    data[2][0] = -sin; data[2][2] = cos;
  }
}
