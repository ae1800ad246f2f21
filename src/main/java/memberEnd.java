/**
 * Holds one property's fields as strings, each defaulting to "none".
 */
class memberEnd 
{
	public String name,type,lower,upper,isOwn,isNav,aggKind;
	public memberEnd()
	{
		name = "none";
		type = "none";
		lower = "none";
		upper = "none";
		isOwn = "none";
		isNav = "none";
		aggKind = "none";
	}
}
