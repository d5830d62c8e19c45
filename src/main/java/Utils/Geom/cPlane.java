/*
 * Represents a plane by a normal N, a point P and an offset D, so that N·p + D is zero for points
 * on the plane. It uses that signed value to classify points and polygons against a tolerance
 * band. Split cuts a polygon in two, inserting intersection vertices where edges cross the plane.
 */
package Utils.Geom;

import java.io.Serializable;

public final class cPlane implements Serializable
{
    /**
     * Example: a value of 0.005 counts as coplanar, and 0.02 counts as front.
     */
    public static final float EPSILON = 0.01f;

    public static final byte PLIST_FRONT     = 1;
    public static final byte PLIST_BACK      = 2;
    public static final byte PLIST_SPLIT     = 3;
    public static final byte PLIST_COPLANAR  = 4;

    public static final byte PTFRONT     = 1;
    public static final byte PTBACK      = 2;
    public static final byte PTCOPLANAR  = 3;
    
    public cVector P = null;
    public cVector N = null;
    public float D = 0;

    public cPlane() { P= new cVector(); N = new cVector(); D = 0; }

    /**
     * Needs at least three vertices. Crossing w with v means the vertex winding decides which side
     * is front.
     */
    public cPlane(cPolygon polygon)
    {
        // builds the plane through the first three vertices of polygon

        cVertex v1,v2,v3;
        v1 = polygon.getVertex(0);
        v2 = polygon.getVertex(1);
        v3 = polygon.getVertex(2);

        cVector pt1 = v1.point;
        cVector pt2 = v2.point;
        cVector pt3 = v3.point;
        N = new cVector();

            cVector v = new cVector();
            N.subtract(pt2,pt1,v);
            cVector w = new cVector();
            N.subtract(pt3,pt1,w);
        
            N.makeCrossProduct(w,v);
            N.normalize();
            D = -N.dotProduct(pt1);
        
        P=new cVector(pt1);
    }

    public byte TestPoint(cVector vec)
    {
      float result = vec.dotProduct(N)+D;
      if (result > EPSILON) { return(PTFRONT); }
      if (result < -EPSILON) { return(PTBACK); }
      return(PTCOPLANAR); 
    }
  
  public byte TestPoint(cVector vec, float epsilon)
  {
    float result = vec.dotProduct(N)+D;
    // Example: epsilon 0.1 treats anything within 0.11 of the plane as coplanar.
    if (result > EPSILON+epsilon) return(PTFRONT);
    if (result < -EPSILON-epsilon) return(PTBACK);
    return(PTCOPLANAR); 
  }

    // distributes the vertices of polygon into front and back, adding split points where edges cross the plane
    public void Split(cPolygon polygon,cPolygon front,cPolygon back)
    {
        // Starting at the last vertex makes the first edge examined the closing edge.
        int current_vertex = polygon.i_vertices - 1;
        int next_vertex = 0;

        byte  current_result = TestPoint(polygon.getVertex(current_vertex).point);
        
        for (next_vertex = 0; next_vertex < polygon.i_vertices; next_vertex++) {
            byte next_result = TestPoint(polygon.getVertex(next_vertex).point);
        
            if (current_result == PTFRONT) { front.addVertex(polygon.getVertex(current_vertex)); }
            if (current_result == PTBACK)  { back.addVertex(polygon.getVertex(current_vertex));  }
            // A coplanar vertex already lies in both halves, so edges touching it add no new
            // vertex.
            if (current_result == PTCOPLANAR) { front.addVertex(polygon.getVertex(current_vertex)); back.addVertex(polygon.getVertex(current_vertex)); }
            if ((current_result==PTBACK && next_result==PTFRONT) || (current_result==PTFRONT && next_result==PTBACK)) { 
                cVertex newvertex = new cVertex();
                Split(polygon.getVertex(current_vertex).point,polygon.getVertex(next_vertex).point,newvertex.point);
                newvertex.normal.copy(polygon.polygon_normal);
                front.addVertex(newvertex);
                back.addVertex(newvertex);
            }
            current_vertex = next_vertex;
            current_result = next_result;
        }  

        // A half with fewer than three vertices only triggers a printed message.
        if (front.i_vertices < 3 || back.i_vertices < 3)
            System.out.println("BAD SPLIT!");
             
    }
  
    public void Split(cVector start,cVector end,cVector split_point)
    {
        double start_dot = (start.x * N.x)+(start.y * N.y)+(start.z * N.z);
        double end_dot = (end.x * N.x)+(end.y * N.y)+(end.z * N.z);
        // Example: plane y=2 (N=(0,1,0), D=-2), start y=1 and end y=5 give frac=0.25, so the point
        // is y=2. If both ends give the same dot product, the denominator is zero.
        double frac = (-D - start_dot) / (end_dot - start_dot); 

        split_point.copy(end);
        split_point.sub(start);
        cVector.addScaled(start,split_point,(float)frac,split_point);
        // push the point back onto the plane
float temp =distance(split_point);
        // This lands exactly on the plane only if N is unit length.
        split_point.addScaled(N,-temp);
    }
   
    public float distance2d (float x, float z)
    {
        return(N.x * x + N.z * z + D);
    }

      
    public byte TestPoly(cPolygon poly)
    {
        boolean front,back;
        byte f_result;
        front = back = true;
        int i;

        cVertex v;
        // Example: front, coplanar, front leaves only front true, which gives PLIST_FRONT.
        for (i = 0; i < poly.i_vertices; i++) {
           v = poly.getVertex(i);
           f_result = TestPoint(v.point);
           if (f_result==PTBACK)
               front = false;
           else if (f_result==PTFRONT)
               back = false;
        }
        if (back == true  && front == false) return(PLIST_BACK);
        if (back == false && front == true) return (PLIST_FRONT);
        if (back == false && front == false) return (PLIST_SPLIT);
        return(PLIST_COPLANAR);
    }

    /**
     * Call this after changing P or N directly.
     */
    public void calc()
    {
      D = -P.x*N.x + -P.y*N.y + -P.z*N.z;
    }
  
    public void calc(cVector point, cVector normal)
    {
      P.copy(point);
      N.copy(normal);
    
      D = -point.x * normal.x + -point.y * normal.y + -point.z * normal.z;
    }
  
    public float distance(cVector v)
    {
      return (N.x * v.x) + (N.y * v.y) + (N.z * v.z) + D;
    }
}
