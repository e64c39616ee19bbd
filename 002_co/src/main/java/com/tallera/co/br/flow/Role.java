/*
 * Holds one role's id and its users, kept free of duplicate ids by addUser; Tach.addRole creates
 * these objects inside the channel tree.
 */
package com.tallera.co.br.flow;

import java.util.ArrayList;

public class Role
{
    public int id;
    public ArrayList<User> userArr;

    public Role()
    {
        id = 0;
        userArr = new ArrayList<User>();
    }

    public User addUser(int nUser, String add)
    {
        User user = null;

        // An existing user is returned unchanged: addUser(5, x) then addUser(5, y) keeps x as add.
        user = getUser(nUser);
        if (user == null)
        {
            user = new User();
            user.id = nUser;
            user.add = add;

            userArr.add(user);
        }

        return user;
    }

    private User getUser(int nUser)
    {
        User user = null;

        for (int i = 0; i < userArr.size(); i++)
        {
            if (userArr.get(i).id == nUser)
            {
                user = userArr.get(i);
                break;
            }
        }

        return user;
    }
}
