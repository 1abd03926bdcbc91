package com.valredor.ODK;

/**
 * Stand-in for the ODA development kit's tree node: a node the host shows in the agent's tree; the
 * generatable ones are names the host may ask definitions for.
 */
public class TreeNode
{
	public String name;
	public String description;
	public boolean isExpandable;
	public boolean isGeneratable;
	public TreeNode[] nodes;
	public int type;

	public TreeNode(String name, String description, boolean isExpandable, boolean isGeneratable, TreeNode[] nodes, int type)
	{
		this.name = name;
		this.description = description;
		this.isExpandable = isExpandable;
		this.isGeneratable = isGeneratable;
		this.nodes = nodes;
		this.type = type;
	}
}
