/*
 * A Lombok @Data bean that holds a GridEntity with integer ids and a recursive list of child
 * nodes.
 */
package com.tallera.co.print.ext;

import java.util.List;

import lombok.Data;

/**
 * PrintEntityImpl 的框树节点
 */
@Data
public class TreeNode {
    private Integer nodeId;
    private Integer pid;
    private GridEntity grid;
    private List<TreeNode> children;
}
